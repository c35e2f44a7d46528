/*
 * A data set that refers back to the transformation it is the input or the output of, through two
 * separate roles.
 */
package MITI.sdk;

public class MIRTransformationDataSet extends MIRDataSet {

    public MIRTransformation getInputOfEmbeddedTransformation() {
        return linked("InputOfEmbeddedTransformation");
    }

    public MIRTransformation getOutputOfEmbeddedTransformation() {
        return linked("OutputOfEmbeddedTransformation");
    }
}
