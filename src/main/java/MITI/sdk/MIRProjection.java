/*
 * Presentation element kind with no members of its own.
 */
package MITI.sdk;

public class MIRProjection extends MIRPresentationElement {
}
