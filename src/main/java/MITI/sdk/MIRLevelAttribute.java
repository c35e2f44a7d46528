/*
 * A structural feature linked to a level it is the default of and to a dimension attribute.
 */
package MITI.sdk;

public class MIRLevelAttribute extends MIRStructuralFeature {

    public MIRLevel getDefaultOfLevel() {
        return linked("DefaultOfLevel");
    }

    public MIRDimensionAttribute getDimensionAttribute() {
        return linked("DimensionAttribute");
    }
}
