/*
 * A connection data set is attached to its package and its connected transformation. Its features
 * are returned as connection data attributes.
 */
package MITI.sdk;

public class MIRConnectionDataSet extends MIRConnectionClassifier {

    public boolean addConnectionDataPackage(MIRConnectionDataPackage connectionDataPackage) {
        // Links the package under the generic "Namespace" role, not under a role named after the
        // package type.
        return link("Namespace", connectionDataPackage);
    }

    public MIRConnectedTransformation getConnectedTransformation() {
        return linked("ConnectedTransformation");
    }

    public MIRConnectionDataAttribute getFeature(String name) {
        return linked("Feature", name);
    }
}
