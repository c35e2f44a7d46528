package MITI.sdk;

/**
 * Declares no members; a data package registered as element type 207.
 */
public class MIRFileDirectory extends MIRDataPackage {
}
