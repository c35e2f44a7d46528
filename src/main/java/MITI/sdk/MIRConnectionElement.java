/*
 * Reads a connection element's defined elements, its external id text and its store connection.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRConnectionElement extends MIRNamespaceElement {

    public SortedSet<MIRElement> getDefinedElements() {
        return linkedSet("DefinedElement");
    }

    public String getExternalId() {
        return getString("ExternalId");
    }

    public MIRStoreConnection getStoreConnection() {
        return linked("StoreConnection");
    }
}
