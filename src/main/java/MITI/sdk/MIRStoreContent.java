/*
 * Gives store content a directory structure model link, a sorted set of supplier connections and a
 * setter for the last modification time as a MIRDate.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRStoreContent extends MIRContent {

    public MIRDirectoryStructureModel getConnectionOfDirectoryStructureModel() {
        return linked("ConnectionOfDirectoryStructureModel");
    }

    public SortedSet<MIRConnection> getSupplierOfConnections() {
        return linkedSet("SupplierOfConnection");
    }

    public boolean setLastModificationTime(MIRDate date) {
        return setAttribute("LastModificationTime", date);
    }
}
