/*
 * Relationship whose AssociationRole links and Aggregation, DesignLevel and UserDefined attributes
 * are stored under string keys through inherited link, linked, linkCount and setAttribute calls.
 * Only the matching key string ties each setter to its getter, so renaming a key in one method
 * breaks the pair. The copy constructor takes attributes through setFrom.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRAssociation extends MIRRelationship {

    public MIRAssociation() {
    }

    /**
     * Copies the attributes, not the links, of another Association.
     */
    public MIRAssociation(MIRAssociation other) {
        setFrom(other);
    }

    public boolean addAssociationRole(MIRAssociationRole associationRole) {
        return link("AssociationRole", associationRole);
    }

    public boolean getAggregation() {
        return getBoolean("Aggregation");
    }

    public MIRClass getAssociatedClass() {
        return linked("AssociatedClass");
    }

    public int getAssociationRoleCount() {
        return linkCount("AssociationRole");
    }

    /**
     * The count, the iterator and the sorted set all read the same AssociationRole link, so they
     * show the same roles.
     */
    public Iterator<MIRAssociationRole> getAssociationRoleIterator() {
        return linkedIterator("AssociationRole");
    }

    public SortedSet<MIRAssociationRole> getAssociationRoles() {
        return linkedSet("AssociationRole");
    }

    public boolean setAggregation(boolean value) {
        return setAttribute("Aggregation", value);
    }

    public boolean setDesignLevel(int value) {
        return setAttribute("DesignLevel", value);
    }

    public boolean setUserDefined(boolean value) {
        return setAttribute("UserDefined", value);
    }
}
