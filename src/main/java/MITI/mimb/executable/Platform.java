/*
 * Reports whether the process runs as a Windows service by asking PowerShell for the name of its
 * grandparent process; on other systems it always answers false.
 */
package MITI.mimb.executable;

import MITI.MIRException;
import MITI.util.MachineInfo;

import java.io.IOException;

public class Platform
{
    public static boolean isRunningAsService() throws MIRException {
        if (MachineInfo.isWindows()) {
            try {
                // exits with 1 when the grandparent process is services.exe
                final MITI.util.ProcessBuilder pb = new MITI.util.ProcessBuilder();
                pb.setArguments(new String[] { "PowerShell", "-NoLogo", "-NonInteractive", "-Command", "\"&{$parentpid=(gwmi win32_process -Filter \\\"processid='$pid'\\\").parentprocessid;$grandparentpid=(gwmi win32_process -Filter \\\"processid='$parentpid'\\\").parentprocessid;$name=(gwmi win32_process -Filter \\\"processid='$grandparentpid'\\\").processname;if ($name -eq \\\"services.exe\\\") {exit 1;}}\"" });
                // Any exit code other than 1 reads as not a service, and an IOException while
                // starting PowerShell has the same result.
                final int retCode = pb.exec();
                return retCode == 1;
            }
            catch (IOException e) {
                return false;
            }
        }
        return false;
    }
}
