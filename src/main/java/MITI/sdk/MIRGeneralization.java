/*
 * Read-only view of a generalization's subtype and supertype roles, each offered as an iterator
 * and as a sorted set over the same link name.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRGeneralization extends MIRRelationship {

    /**
     * The iterator and set forms read the same SubtypeGeneralizationRole link.
     */
    public Iterator<MIRGeneralizationRole> getSubtypeGeneralizationRoleIterator() {
        return linkedIterator("SubtypeGeneralizationRole");
    }

    public SortedSet<MIRGeneralizationRole> getSubtypeGeneralizationRoles() {
        return linkedSet("SubtypeGeneralizationRole");
    }

    public Iterator<MIRGeneralizationRole> getSupertypeGeneralizationRoleIterator() {
        return linkedIterator("SupertypeGeneralizationRole");
    }

    public SortedSet<MIRGeneralizationRole> getSupertypeGeneralizationRoles() {
        return linkedSet("SupertypeGeneralizationRole");
    }
}
