/*
 * A classifier linked to a dimension and holding hierarchy-level associations, read as a count or
 * a sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRHierarchy extends MIRClassifier {

    public MIRDimension getDimension() {
        return linked("Dimension");
    }

    public int getHierarchyLevelAssociationCount() {
        return linkCount("HierarchyLevelAssociation");
    }

    public SortedSet<MIRHierarchyLevelAssociation> getHierarchyLevelAssociations() {
        return linkedSet("HierarchyLevelAssociation");
    }
}
