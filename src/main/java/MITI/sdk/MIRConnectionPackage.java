package MITI.sdk;

public class MIRConnectionPackage extends MIRConnectionDataPackage {

    public MIRConnectionPackage() {
    }

    /**
     * Copies the attributes, not the links, of another ConnectionPackage.
     */
    public MIRConnectionPackage(MIRConnectionPackage other) {
        setFrom(other);
    }

    public MIRStoreConnection getStoreConnection() {
        return linked("StoreConnection");
    }
}
