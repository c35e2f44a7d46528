package MITI.sdk;

/**
 * The dimensional role of a table: the names of its codes.
 */
public final class MIRDimensionalRoleType {

    private static final String[] NAMES = { "None", "Fact", "Dimension" };

    private MIRDimensionalRoleType() {
    }

    /**
     * @return the name of the code, or null if there is none
     */
    public static String toString(byte code) {
        return (code >= 0 && code < NAMES.length) ? NAMES[code] : null;
    }
}
