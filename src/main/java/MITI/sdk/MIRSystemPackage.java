/*
 * A package that carries the type and the three-part version of a system as named attributes. It
 * reads them through getInt and getString and writes them through setAttribute under the same
 * attribute names. Each setter returns the boolean that setAttribute gives.
 */
package MITI.sdk;

public abstract class MIRSystemPackage extends MIRPackage {

    public int getSystemMajorVersion() {
        return getInt("SystemMajorVersion");
    }

    public int getSystemMinorVersion() {
        return getInt("SystemMinorVersion");
    }

    public int getSystemReleaseVersion() {
        return getInt("SystemReleaseVersion");
    }

    public String getSystemType() {
        return getString("SystemType");
    }

    /**
     * Reads a separate attribute, SystemTypeOld, which setSystemType does not write.
     */
    public String getSystemTypeOld() {
        return getString("SystemTypeOld");
    }

    public boolean setSystemType(String name) {
        return setAttribute("SystemType", name);
    }

    public boolean setSystemMajorVersion(int value) {
        return setAttribute("SystemMajorVersion", value);
    }

    public boolean setSystemMinorVersion(int value) {
        return setAttribute("SystemMinorVersion", value);
    }

    public boolean setSystemReleaseVersion(int value) {
        return setAttribute("SystemReleaseVersion", value);
    }
}
