package MITI.sdk;

/**
 * The type of a directory structure model: the names of its codes.
 */
public final class MIRDirectoryStructureType {

    private static final String[] NAMES = { "Generic", "Repository", "Data Integration", "File System" };

    private MIRDirectoryStructureType() {
    }

    /**
     * @return the name of the code, or null if there is none
     */
    public static String toString(byte code) {
        return (code >= 0 && code < NAMES.length) ? NAMES[code] : null;
    }
}
