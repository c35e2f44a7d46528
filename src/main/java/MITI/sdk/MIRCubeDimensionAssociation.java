/*
 * Connects a cube and a dimension through an association, one link each.
 */
package MITI.sdk;

public class MIRCubeDimensionAssociation extends MIRAssociation {

    public boolean addCube(MIRCube cube) {
        return link("Cube", cube);
    }

    public boolean addDimension(MIRDimension dimension) {
        return link("Dimension", dimension);
    }
}
