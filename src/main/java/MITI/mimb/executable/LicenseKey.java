/*
 * Checks the MIMB license file for non-OEM and MIMB web runs by reading it as UTF-8 and validating
 * it; the bridge check also tests a bridge code. Other OEM codes skip every check. Failures are
 * reported as MIRException rather than as a return value.
 */
package MITI.mimb.executable;

import MITI.MIRException;
import MITI.license.mimb.MimbLicenseFile;
import MITI.mimb.executable.oem.OEMCode;
import MITI.server.services.common.LicenseException;
import MITI.util.file.FileUtil;

import java.io.File;

public class LicenseKey
{
    public static void isValid(final OEMCode oemCode, final File licenseFile) throws MIRException {
        if (oemCode == OEMCode.NOT_OEM || oemCode == OEMCode.MIMB_WEB) {
            try {
                final MimbLicenseFile licenseFileObj = new MimbLicenseFile();
                licenseFileObj.read(FileUtil.readContent(licenseFile, FileUtil.UTF8));
                licenseFileObj.validate();
            }
            catch (LicenseException e) {
                throw new MIRException(e.getMessage(), e);
            }
            catch (NoClassDefFoundError e2) {
                throw new MIRException("Invalid Licensing Configuration: no OEM token supplied and no Licensing.jar found");
            }
        }
    }
    
    public static void isValidBridge(final OEMCode oemCode, final File licenseFile, final String code, final boolean useName) throws MIRException {
        if (oemCode == OEMCode.NOT_OEM || oemCode == OEMCode.MIMB_WEB) {
            try {
                final MimbLicenseFile licenseFileObj = new MimbLicenseFile();
                licenseFileObj.read(FileUtil.readContent(licenseFile, FileUtil.UTF8));
                licenseFileObj.validate();
                // Runs only after the whole file validates, so an invalid license fails before any
                // bridge is checked.
                licenseFileObj.checkBridge(code, useName);
            }
            catch (LicenseException e) {
                throw new MIRException(e.getMessage(), e);
            }
            catch (NoClassDefFoundError e2) {
                throw new MIRException("Invalid Licensing Configuration: no OEM token supplied and no Licensing.jar found");
            }
        }
    }
}
