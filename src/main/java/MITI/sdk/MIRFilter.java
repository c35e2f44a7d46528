package MITI.sdk;

/**
 * Declares no members; a classifier registered as element type 89.
 */
public class MIRFilter extends MIRClassifier {
}
