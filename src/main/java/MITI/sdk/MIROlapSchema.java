/*
 * Data package kind with no members of its own; everything comes from MIRDataPackage.
 */
package MITI.sdk;

public class MIROlapSchema extends MIRDataPackage {
}
