/*
 * Narrows the root model to MIRDiModel and lists linked transformations.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIREmbeddedCallTransformation extends MIRCallTransformation {

    public MIRDiModel getRootModel() {
        // instanceof is false for null, so both a null root and a non-MIRDiModel root give null.
        return (super.getRootModel() instanceof MIRDiModel) ? (MIRDiModel) super.getRootModel() : null;
    }

    public SortedSet<MIRTransformation> getTransformations() {
        return linkedSet("Transformation");
    }
}
