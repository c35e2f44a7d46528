/*
 * Adds a LinePoints text attribute, readable and settable, to a projection.
 */
package MITI.sdk;

public class MIRShape extends MIRProjection {

    public String getLinePoints() {
        return getString("LinePoints");
    }

    public boolean setLinePoints(String name) {
        return setAttribute("LinePoints", name);
    }
}
