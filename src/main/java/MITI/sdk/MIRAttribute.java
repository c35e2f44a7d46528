/*
 * Structural feature whose links, to keys, to association role name maps on the source and
 * destination sides, to index members and to its classifier, and whose Optional flag are stored
 * under string keys through inherited link, linked, linkCount and setAttribute calls. Collections
 * are read as counts, iterators or sorted sets of the same key. The copy constructor copies
 * attributes only, through setFrom.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRAttribute extends MIRStructuralFeature {

    public MIRAttribute() {
    }

    /**
     * Copies the attributes, not the links, of another Attribute.
     */
    public MIRAttribute(MIRAttribute other) {
        setFrom(other);
    }

    /**
     * Destination and source maps are kept under separate keys, so their counts and sets are read
     * separately.
     */
    public boolean addDestinationOfAssociationRoleNameMap(MIRAssociationRoleNameMap associationRoleNameMap) {
        return link("DestinationOfAssociationRoleNameMap", associationRoleNameMap);
    }

    public boolean addKey(MIRKey key) {
        return link("Key", key);
    }

    public boolean addSourceOfAssociationRoleNameMap(MIRAssociationRoleNameMap associationRoleNameMap) {
        return link("SourceOfAssociationRoleNameMap", associationRoleNameMap);
    }

    public MIRClass getClassifier() {
        return linked("Classifier");
    }

    public int getDestinationOfAssociationRoleNameMapCount() {
        return linkCount("DestinationOfAssociationRoleNameMap");
    }

    public Iterator<MIRAssociationRoleNameMap> getDestinationOfAssociationRoleNameMapIterator() {
        return linkedIterator("DestinationOfAssociationRoleNameMap");
    }

    public SortedSet<MIRAssociationRoleNameMap> getDestinationOfAssociationRoleNameMaps() {
        return linkedSet("DestinationOfAssociationRoleNameMap");
    }

    public SortedSet<MIRIndexMember> getIndexMembers() {
        return linkedSet("IndexMember");
    }

    /**
     * The iterator and the sorted set read the same Key link, so they show the same keys.
     */
    public Iterator<MIRKey> getKeyIterator() {
        return linkedIterator("Key");
    }

    public SortedSet<MIRKey> getKeys() {
        return linkedSet("Key");
    }

    public int getSourceOfAssociationRoleNameMapCount() {
        return linkCount("SourceOfAssociationRoleNameMap");
    }

    public SortedSet<MIRAssociationRoleNameMap> getSourceOfAssociationRoleNameMaps() {
        return linkedSet("SourceOfAssociationRoleNameMap");
    }

    public boolean setOptional(boolean value) {
        return setAttribute("Optional", value);
    }
}
