/*
 * Declares no members; a step element registered in MIRElementType as type 33.
 */
package MITI.sdk;

public class MIREmbeddedCallStep extends MIRStepElement {
}
