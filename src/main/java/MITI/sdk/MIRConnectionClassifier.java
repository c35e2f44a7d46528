/*
 * Abstract classifier that adds no members of its own. MIRConnectionDataSet extends it.
 */
package MITI.sdk;

public abstract class MIRConnectionClassifier extends MIRClassifier {
}
