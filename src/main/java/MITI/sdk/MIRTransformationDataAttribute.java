/*
 * A data attribute that can be linked to transformation sort items.
 */
package MITI.sdk;

public class MIRTransformationDataAttribute extends MIRDataAttribute {

    public MIRTransformationDataAttribute() {
    }

    /**
     * Copies the attributes, not the links, of another TransformationDataAttribute.
     */
    public MIRTransformationDataAttribute(MIRTransformationDataAttribute other) {
        setFrom(other);
    }

    /**
     * Links the sort item under the TransformationSortItem role and returns the boolean that link
     * gives.
     */
    public boolean addTransformationSortItem(MIRTransformationSortItem transformationSortItem) {
        return link("TransformationSortItem", transformationSortItem);
    }
}
