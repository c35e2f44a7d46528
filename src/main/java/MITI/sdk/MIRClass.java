/*
 * Typed accessors for a class in the model, most of which read or write a named link or attribute
 * through helpers inherited from MIRClassifier. The string key ties each getter to its writer:
 * "Key" ties addKey to getKeys and getKeyIterator, and "PrimaryCandidateKey", "CppClassType" and
 * "DimensionalRole" pair the same way. getOperations is the exception: it filters the result of
 * getFeatures.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class MIRClass extends MIRClassifier {

    public boolean addKey(MIRKey key) {
        return link("Key", key);
    }

    public boolean addPrimaryCandidateKey(MIRCandidateKey candidateKey) {
        // Stored under the same link name that getPrimaryCandidateKey reads back.
        return link("PrimaryCandidateKey", candidateKey);
    }

    public MIRAssociation getAssociation() {
        return linked("Association");
    }

    public Iterator<MIRAssociationRole> getAssociationRoleIterator() {
        return linkedIterator("AssociationRole");
    }

    public SortedSet<MIRAssociationRole> getAssociationRoles() {
        return linkedSet("AssociationRole");
    }

    public MIRClassType getClassType() {
        return linked("ClassType");
    }

    public MIRClassType getCppClassType() {
        return linked("CppClassType");
    }

    public byte getDimensionalRole() {
        return getByte("DimensionalRole");
    }

    public MIRFeature getFeature(String name) {
        return linked("Feature", name);
    }

    public int getGeneralizationRoleCount() {
        return linkCount("GeneralizationRole");
    }

    public Iterator<MIRGeneralizationRole> getGeneralizationRoleIterator() {
        return linkedIterator("GeneralizationRole");
    }

    public SortedSet<MIRGeneralizationRole> getGeneralizationRoles() {
        return linkedSet("GeneralizationRole");
    }

    public Iterator<MIRKey> getKeyIterator() {
        return linkedIterator("Key");
    }

    public SortedSet<MIRKey> getKeys() {
        return linkedSet("Key");
    }

    public SortedSet<MIRMetaLink> getLinks() {
        return linkedSet("Link");
    }

    /**
     * @return the features of this class that are operations
     */
    public SortedSet<MIROperation> getOperations() {
        // A new TreeSet is built on every call, so changes to the returned set do not reach the
        // class. With no comparator, the TreeSet orders elements by their natural ordering, so
        // MIROperation instances must be comparable with one another.
        SortedSet<MIROperation> operations = new TreeSet<MIROperation>();
        // Features that are not MIROperation instances fail the instanceof test and are left out.
        for (MIRFeature feature : getFeatures())
            if (feature instanceof MIROperation)
                operations.add((MIROperation) feature);
        return operations;
    }

    public MIRCandidateKey getPrimaryCandidateKey() {
        return linked("PrimaryCandidateKey");
    }

    public boolean setCppClassType(MIRClassType classType) {
        return link("CppClassType", classType);
    }

    public boolean setDimensionalRole(byte value) {
        return setAttribute("DimensionalRole", value);
    }
}
