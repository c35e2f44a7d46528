/*
 * Structural feature type that adds no members.
 */
package MITI.sdk;

public class MIRDataAttribute extends MIRStructuralFeature {
}
