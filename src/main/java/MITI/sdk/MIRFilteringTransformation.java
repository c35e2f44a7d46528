package MITI.sdk;

/**
 * Declares no members; a transformation registered as element type 237.
 */
public class MIRFilteringTransformation extends MIRTransformation {
}
