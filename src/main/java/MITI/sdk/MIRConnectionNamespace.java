package MITI.sdk;

public class MIRConnectionNamespace extends MIRConnectionDataPackage {

    public MIRConnectionNamespace() {
    }

    /**
     * Copies the attributes, not the links, of another ConnectionNamespace.
     */
    public MIRConnectionNamespace(MIRConnectionNamespace other) {
        setFrom(other);
    }
}
