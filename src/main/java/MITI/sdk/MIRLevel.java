/*
 * Declares no members; a classifier registered in MIRElementType as type 101.
 */
package MITI.sdk;

public class MIRLevel extends MIRClassifier {
}
