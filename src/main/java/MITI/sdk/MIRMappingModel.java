/*
 * A model that records source and destination store connections, each with an add and a membership
 * test but no getter here.
 */
package MITI.sdk;

public class MIRMappingModel extends MIRModel {

    public boolean addDestinationStoreConnection(MIRStoreConnection storeConnection) {
        return link("DestinationStoreConnection", storeConnection);
    }

    public boolean addSourceStoreConnection(MIRStoreConnection storeConnection) {
        return link("SourceStoreConnection", storeConnection);
    }

    /**
     * Tests one connection against the destination link only; a source link does not count.
     */
    public boolean containsDestinationStoreConnection(MIRStoreConnection storeConnection) {
        return isLinked("DestinationStoreConnection", storeConnection);
    }

    public boolean containsSourceStoreConnection(MIRStoreConnection storeConnection) {
        return isLinked("SourceStoreConnection", storeConnection);
    }
}
