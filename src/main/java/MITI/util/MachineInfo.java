package MITI.util;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Facts about the machine and the running JVM, for logs and licences.
 */
public class MachineInfo {

    private static final long MB = 1024L * 1024L;

    private MachineInfo() {}

    /**
     * @return true when running on Windows
     */
    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }

    /**
     * @return the java.home folder of the running JVM
     */
    public static String getJavaHome() {
        return System.getProperty("java.home");
    }

    /**
     * @return the version and data model of the running JVM, e.g. "Java 17.0.8 (64-bit)"
     */
    public static String getJavaVersion() {
        String model = System.getProperty("sun.arch.data.model");
        if (model == null || model.equals("unknown")) {
            model = System.getProperty("os.arch", "").contains("64") ? "64" : "32";
        }
        return "Java " + System.getProperty("java.version") + " (" + model + "-bit)";
    }

    /**
     * @return the maximum heap of the running JVM, e.g. "3968 MB of maximum memory"
     */
    public static String getJavaMemory() {
        long max = Runtime.getRuntime().maxMemory();
        if (max == Long.MAX_VALUE) {
            return "unlimited memory";
        }
        return (max / MB) + " MB of maximum memory";
    }

    /**
     * @return the JVM input arguments, separated by blanks
     */
    public static String getJavaOptions() {
        return StringUtil.join(ManagementFactory.getRuntimeMXBean().getInputArguments(), " ");
    }

    /**
     * @return the process id of the running JVM
     */
    public static long getJavaProcessId() {
        return ProcessHandle.current().pid();
    }

    /**
     * @return the operating system name (os.name)
     */
    public static String getOperatingSystemName() {
        return System.getProperty("os.name");
    }

    /**
     * @return the name of the user running the JVM
     */
    public static String getUsername() {
        return System.getProperty("user.name");
    }

    /**
     * @return the local host name, from the resolver, else from the HOSTNAME or COMPUTERNAME variable,
     *         else "localhost"
     */
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            String name = System.getenv(isWindows() ? "COMPUTERNAME" : "HOSTNAME");
            return (name != null && !name.isEmpty()) ? name : "localhost";
        }
    }

    /**
     * The licence host id: the 12 hex digits of the MAC address (see {@link #getMacAddress()}),
     * or, on a machine without one, the CRC32 of the lower-case host name in 8 hex digits.
     * @return the host id
     */
    public static String getHostId() {
        byte[] mac = findHardwareAddress();
        if (mac != null) {
            return toHex(mac, "").toLowerCase(Locale.ROOT);
        }
        CRC32 crc = new CRC32();
        crc.update(getHostName().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        return String.format("%08x", crc.getValue());
    }

    /**
     * The MAC address of the first physical network interface ,
     * e.g. "02-42-AC-11-00-02".
     * @return the MAC address, or an empty string if there is none
     */
    public static String getMacAddress() {
        byte[] mac = findHardwareAddress();
        return mac != null ? toHex(mac, "-") : "";
    }

    /**
     * @return the processor identifier on Windows, else the architecture and the number of processors
     */
    public static String getHardwareProcessorId() {
        String id = isWindows() ? System.getenv("PROCESSOR_IDENTIFIER") : null;
        return (id != null && !id.isEmpty()) ? id : System.getProperty("os.arch") + ", " + Runtime.getRuntime().availableProcessors() + " processor(s)";
    }

    /**
     * @return the physical memory of the machine, e.g. "15934 MB"
     */
    public static String getHardwareMemory() {
        OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        if (bean instanceof com.sun.management.OperatingSystemMXBean) {
            return (((com.sun.management.OperatingSystemMXBean) bean).getTotalMemorySize() / MB) + " MB";
        }
        return "unknown memory size";
    }

    /**
     * @return the default file encoding of the JVM
     */
    public static String getEncoding() {
        String encoding = System.getProperty("file.encoding");
        return encoding != null ? encoding : Charset.defaultCharset().name();
    }

    private static byte[] findHardwareAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
                if (mac != null && mac.length == 6) return mac;
            }
        } catch (SocketException e) {
            // no interface information
        }
        return null;
    }

    private static String toHex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
