/*
 * Declares MIRActivityStep as a MIRStepElement subtype that adds no members.
 */
package MITI.sdk;

public class MIRActivityStep extends MIRStepElement {
}
