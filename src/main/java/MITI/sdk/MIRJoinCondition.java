/*
 * Pairs a left and a right feature, both set through add methods and read singly, and links back
 * to its join relationship.
 */
package MITI.sdk;

public class MIRJoinCondition extends MIRCondition {

    public boolean addLeftFeature(MIRFeature feature) {
        return link("LeftFeature", feature);
    }

    public boolean addRightFeature(MIRFeature feature) {
        return link("RightFeature", feature);
    }

    public MIRJoinRelationship getJoinRelationship() {
        return linked("JoinRelationship");
    }

    public MIRFeature getLeftFeature() {
        return linked("LeftFeature");
    }

    public MIRFeature getRightFeature() {
        return linked("RightFeature");
    }
}
