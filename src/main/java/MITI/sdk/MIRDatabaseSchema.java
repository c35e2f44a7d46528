/*
 * Data package type that adds no members.
 */
package MITI.sdk;

public class MIRDatabaseSchema extends MIRDataPackage {
}
