/*
 * Adds a read-only "ExternalId" string attribute to a structural feature.
 */
package MITI.sdk;

public class MIRConnectionFeature extends MIRStructuralFeature {

    public String getExternalId() {
        return getString("ExternalId");
    }
}
