/*
 * A transformation that adds no members to those of MIRTransformation.
 */
package MITI.sdk;

public class MIRUnionTransformation extends MIRTransformation {
}
