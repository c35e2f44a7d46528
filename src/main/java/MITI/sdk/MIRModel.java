/*
 * Top-level model object that reaches the parts it holds through role names declared for MIRModel
 * in MIRRole: it owns one metadata origin and many types, store connections and property-element
 * type scopes, and it has one Content end whose opposite is declared on MIRContent. Each accessor
 * passes its role name to the inherited link, linked, linkedSet, linkedIterator, linkCount or
 * unlink helper. The modification time is the only attribute here, stored as a MIRDate.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRModel extends MIRSystemPackage {

    public boolean addMetadataOrigin(MIRMetadataOrigin metadataOrigin) {
        return link("MetadataOrigin", metadataOrigin);
    }

    public MIRMetadataOrigin getMetadataOrigin() {
        return linked("MetadataOrigin");
    }

    public SortedSet<MIRStoreConnection> getStoreConnections() {
        return linkedSet("StoreConnection");
    }

    public boolean addStoreConnection(MIRStoreConnection storeConnection) {
        return link("StoreConnection", storeConnection);
    }

    public boolean addType(MIRType type) {
        return link("Type", type);
    }

    /**
     * Content is declared single at both ends (MIRContent.Model and MIRModel.Content), and this
     * class offers no add method for it.
     */
    public MIRContent getContent() {
        return linked("Content");
    }

    public MIRDate getModificationTime() {
        return getDate("ModificationTime");
    }

    public MIRStoreConnection getStoreConnection(String name) {
        return linked("StoreConnection", name);
    }

    public MIRType getType(String name) {
        return linked("Type", name);
    }

    public Iterator<MIRType> getTypeIterator() {
        return linkedIterator("Type");
    }

    public SortedSet<MIRType> getTypes() {
        return linkedSet("Type");
    }

    public boolean removeType(MIRType type) {
        return unlink("Type", type);
    }

    public boolean setModificationTime(MIRDate date) {
        return setAttribute("ModificationTime", date);
    }

    /**
     * Passes '_' as the separator to linkUniqueName, the same default that MIRNamespace uses for
     * its one-argument form.
     */
    public boolean addStoreConnectionUniqueName(MIRStoreConnection storeConnection) {
        return linkUniqueName("StoreConnection", storeConnection, '_');
    }

    public SortedSet<MIRPropertyElementTypeScope> getPropertyElementTypeScopes() {
        return linkedSet("PropertyElementTypeScope");
    }

    public int getStoreConnectionCount() {
        return linkCount("StoreConnection");
    }

    public Iterator<MIRStoreConnection> getStoreConnectionIterator() {
        return linkedIterator("StoreConnection");
    }

    public int getTypeCount() {
        return linkCount("Type");
    }

    public boolean addPropertyElementTypeScope(MIRPropertyElementTypeScope propertyElementTypeScope) {
        return link("PropertyElementTypeScope", propertyElementTypeScope);
    }
}
