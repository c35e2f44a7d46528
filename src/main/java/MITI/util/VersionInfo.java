package MITI.util;

import MITI.util.reflect.ReflectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import sun.net.www.protocol.file.FileURLConnection;

/**
 * Container class for holding MITI module version information read from a jar manifest.
 */
public class VersionInfo {
    public final static String MANIFEST = "/META-INF/MANIFEST.MF";

    private String component = null;
    private VersionNumber version = null;
    private String date = null;

    private VersionInfo(String component, String version, String date) {
        this.component = component;
        // A missing version is parsed from ""; parse returns null for any string not starting with
        // digits, leaving version null.
        this.version = VersionNumber.parse(version != null ? version : "");
        this.date = date;
    }


    /**
     * Loads version and jar build date from the jar that a class is in.
     * @param c Class to extract version information from
     * @return VersionInfo object containing the version information for the class and null if the
     *         version information was unable to be read
     */
    public static VersionInfo loadMitiJar(Class<?> c) {
        try {
            Manifest mf = null;
            // Resource path of the class file, e.g. "/a/b/C.class" for a.b.C.
            String s = "/" + c.getName().replace('.', '/') + ".class";
            URLConnection connection = ReflectUtil.getUrlConnection(c, s);

            if (connection instanceof JarURLConnection) {
                // With caching off, getJarFile returns a JarFile of its own, so closing it below
                // does not close one shared with other readers.
                connection.setUseCaches(false);

                JarFile j = ((JarURLConnection) connection).getJarFile();
                mf = j.getManifest();
                j.close();
            } else if (connection instanceof FileURLConnection) {
                // The URL path is percent-encoded; decoding turns e.g. "%20" into a space before
                // it is used as a file path.
                String p = URLDecoder.decode(connection.getURL().getPath(), "UTF-8");
                // Each package and class segment becomes "..": for a.b.C,
                // ".../classes/a/b/C.class" plus "../../.." resolves to the classpath root
                // ".../classes".
                File f = new File(p, c.getName().replace('.', '/').replaceAll("[^/]+", ".."));

                // If we're loading from within a WEB-INF/classes directory, we need to go
                // up two more directories.
                if(p.endsWith("/WEB-INF/classes"+s)) f = new File(f, "../..");

                f = new File(f, MANIFEST);
                if (!f.exists()) {
                    // No manifest: fall back to the class name, version 0.0.0 and the current date
                    return new VersionInfo(c.getSimpleName(), "0.0.0", DateUtil.formatSimpleDate(System.currentTimeMillis(), false));
                }

                FileInputStream fis = new FileInputStream(f);
                mf = new Manifest(fis);
                fis.close();
            } else {
                // ClassLoader resource names take no leading slash, hence substring(1); this reads
                // whichever manifest the class's loader finds first.
                InputStream fis = c.getClassLoader().getResourceAsStream(MANIFEST.substring(1));
                if (fis != null) {
                    mf = new Manifest(fis);
                    fis.close();
                }
            }

            // Null for a jar without a manifest or a manifest missing any Miti-* attribute.
            return VersionInfo.loadManifest(mf);
        } catch (IOException e) {
            // Any read failure is reported as null, not thrown.
            return null;
        }
    }


    /**
     * Loads version and jar build date from the manifest object
     * @param mf Manifest object to use
     * @return VersionInfo object containing the version information from the manifest or
     *         null if the version information was unable to be extracted from the manifest
     */
    public static VersionInfo loadManifest(Manifest mf) {
        if (mf != null) {
            Attributes attrs = mf.getMainAttributes();
            String component = attrs.getValue("Miti-Component");
            String version = attrs.getValue("Miti-Version");
            String date = attrs.getValue("Miti-BuildDate");

            // All three attributes are required; a partial set yields null.
            if (version != null && date != null && component != null) {
                return new VersionInfo(component, version, date);
            }
        }

        // No version information found yet - return null
        return null;
    }


    /**
     * Get the name of the component the version belongs to
     * @return String name of the component
     */
    public String getComponent() {
        return this.component;
    }


    /**
     * Get the {@link VersionNumber} object that the version string was parsed as
     * @return {@link VersionNumber} object parsed from the version string
     */
    public VersionNumber getVersionNumber() {
        return this.version;
    }


    /**
     * Get the version string associated with this version object
     * @return String version read from the manifest
     */
    public String getVersionString() {
        return this.version.toString();
    }


    /**
     * Get the date string associate with this version object
     * @return String of the JAR's build date
     */
    public String getDate() {
        return this.date;
    }


    @Override
    public String toString() {
        return this.component + ": " + this.version.toString() + " - " + this.date;
    }


}
