/*
 * Projection whose line points are kept as a single LinePoints string.
 */
package MITI.sdk;

public class MIRRelationshipProjection extends MIRProjection {

    public String getLinePoints() {
        return getString("LinePoints");
    }

    public boolean setLinePoints(String name) {
        return setAttribute("LinePoints", name);
    }
}
