/*
 * Gives the term relationships linked under the DestinationOfTermRelationship role as a sorted
 * set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRTerm extends MIRNamespaceElement {

    public SortedSet<MIRTermRelationship> getDestinationOfTermRelationships() {
        return linkedSet("DestinationOfTermRelationship");
    }
}
