/*
 * Gives a view attribute its expression text and the source feature linked under the SourceFeature
 * role.
 */
package MITI.sdk;

public class MIRSQLViewAttribute extends MIRStructuralFeature {

    public boolean addSourceFeature(MIRFeature feature) {
        return link("SourceFeature", feature);
    }

    public String getExpression() {
        return getString("Expression");
    }

    public MIRFeature getSourceFeature() {
        return linked("SourceFeature");
    }
}
