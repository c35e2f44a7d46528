package MITI.sdk;

/**
 * The type of store of a model or store connection: the names of its codes.
 */
public final class MIRStoreType {

    private static final String[] NAMES = { "Relational", "Multidimensional", "File", "Object", "Report" };

    private MIRStoreType() {
    }

    /**
     * @return the name of the code, or null if there is none
     */
    public static String toString(byte code) {
        return (code >= 0 && code < NAMES.length) ? NAMES[code] : null;
    }
}
