/*
 * Counts the drill path level associations of a drill path.
 */
package MITI.sdk;

public class MIRDrillPath extends MIRModelElement {

    public int getDrillPathLevelAssociationCount() {
        return linkCount("DrillPathLevelAssociation");
    }
}
