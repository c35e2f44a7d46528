/*
 * Gives every structural feature an initial value text and an optional flag, both read-only here.
 */
package MITI.sdk;

public abstract class MIRStructuralFeature extends MIRFeature {

    public String getInitialValue() {
        return getString("InitialValue");
    }

    public boolean getOptional() {
        return getBoolean("Optional");
    }
}
