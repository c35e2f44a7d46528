/*
 * Reads a design package's diagram count and reads or writes its "UserDefined" flag.
 */
package MITI.sdk;

public class MIRDesignPackage extends MIRPackage {

    public int getDiagramCount() {
        return linkCount("Diagram");
    }

    public boolean getUserDefined() {
        return getBoolean("UserDefined");
    }

    public boolean setUserDefined(boolean value) {
        return setAttribute("UserDefined", value);
    }
}
