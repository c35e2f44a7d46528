/*
 * Structural feature kind with no members of its own.
 */
package MITI.sdk;

public class MIRReportAttribute extends MIRStructuralFeature {
}
