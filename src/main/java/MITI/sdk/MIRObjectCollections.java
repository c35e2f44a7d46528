package MITI.sdk;

/**
 * The settings of the collections of MIR objects.
 */
public final class MIRObjectCollections {

    private static volatile boolean caseSensitive = false;

    private MIRObjectCollections() {
    }

    /**
     * @return true if objects are looked up by name with their case, false (the default) if the case is ignored
     */
    public static boolean __getSdkCaseSensitive() {
        return caseSensitive;
    }

    public static void __setSdkCaseSensitive(boolean sensitive) {
        caseSensitive = sensitive;
    }
}
