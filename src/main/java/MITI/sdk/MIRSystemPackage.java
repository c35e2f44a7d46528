package MITI.sdk;

public abstract class MIRSystemPackage extends MIRPackage {

    public String getSystemMajorVersion() {
        return getString("SystemMajorVersion");
    }

    public String getSystemMinorVersion() {
        return getString("SystemMinorVersion");
    }

    public String getSystemReleaseVersion() {
        return getString("SystemReleaseVersion");
    }

    public String getSystemType() {
        return getString("SystemType");
    }

    public String getSystemTypeOld() {
        return getString("SystemTypeOld");
    }

    public boolean setSystemMajorVersion(String name) {
        return setAttribute("SystemMajorVersion", name);
    }

    public boolean setSystemMinorVersion(String name) {
        return setAttribute("SystemMinorVersion", name);
    }

    public boolean setSystemReleaseVersion(String name) {
        return setAttribute("SystemReleaseVersion", name);
    }

    public boolean setSystemType(String name) {
        return setAttribute("SystemType", name);
    }
}
