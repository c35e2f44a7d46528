/*
 * Declares MIRAliasClassifier as a MIRClassifier subtype that adds no members.
 */
package MITI.sdk;

public class MIRAliasClassifier extends MIRClassifier {
}
