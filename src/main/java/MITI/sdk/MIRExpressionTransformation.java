/*
 * Transformation that can link variable transformation data sets, with no getter declared here.
 */
package MITI.sdk;

public class MIRExpressionTransformation extends MIRTransformation {

    public boolean addVariableTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return link("VariableTransformationDataSet", transformationDataSet);
    }
}
