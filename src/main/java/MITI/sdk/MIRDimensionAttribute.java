/*
 * Counts the level attributes linked to a dimension attribute.
 */
package MITI.sdk;

public class MIRDimensionAttribute extends MIRStructuralFeature {

    public int getLevelAttributeCount() {
        return linkCount("LevelAttribute");
    }
}
