/*
 * Declares a sequence kind of type that adds no members to MIRType.
 */
package MITI.sdk;

public class MIRSequence extends MIRType {
}
