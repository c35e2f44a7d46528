/*
 * A transformation joining a left and a right transformation data set, each with its own link
 * name, an add and a single-object getter, plus a byte type attribute.
 */
package MITI.sdk;

public class MIRJoinTransformation extends MIRTransformation {

    /**
     * Uses LeftTransformationDataSet, the name that getLeftTransformationDataSet reads, not the
     * right-hand name.
     */
    public boolean addLeftTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return link("LeftTransformationDataSet", transformationDataSet);
    }

    public boolean addRightTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return link("RightTransformationDataSet", transformationDataSet);
    }

    public MIRTransformationDataSet getLeftTransformationDataSet() {
        return linked("LeftTransformationDataSet");
    }

    public MIRTransformationDataSet getRightTransformationDataSet() {
        return linked("RightTransformationDataSet");
    }

    /**
     * @return the join type code
     */
    public byte getType() {
        return getByte("Type");
    }

    public boolean setType(byte value) {
        return setAttribute("Type", value);
    }
}
