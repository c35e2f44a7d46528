/*
 * Declares MIRAliasFeature as a MIRFeature subtype that adds no members.
 */
package MITI.sdk;

public class MIRAliasFeature extends MIRFeature {
}
