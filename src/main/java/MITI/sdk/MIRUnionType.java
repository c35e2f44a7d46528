package MITI.sdk;

/**
 * The type of a query union: the names of its codes.
 */
public final class MIRUnionType {

    private static final String[] NAMES = { "UNION", "UNION ALL", "INTERSECT", "EXCEPT" };

    private MIRUnionType() {
    }

    /**
     * @return the name of the code, or null if there is none
     */
    public static String toString(byte code) {
        return (code >= 0 && code < NAMES.length) ? NAMES[code] : null;
    }
}
