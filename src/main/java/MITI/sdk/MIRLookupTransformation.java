/*
 * A connected transformation with separate control and data transformation data sets, each added
 * and read singly under its own link name.
 */
package MITI.sdk;

public class MIRLookupTransformation extends MIRConnectedTransformation {

    /**
     * Control and data are distinct link names, and the getters below read each one back
     * separately.
     */
    public boolean addControlTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return link("ControlTransformationDataSet", transformationDataSet);
    }

    public boolean addDataTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return link("DataTransformationDataSet", transformationDataSet);
    }

    public MIRTransformationDataSet getControlTransformationDataSet() {
        return linked("ControlTransformationDataSet");
    }

    public MIRTransformationDataSet getDataTransformationDataSet() {
        return linked("DataTransformationDataSet");
    }
}
