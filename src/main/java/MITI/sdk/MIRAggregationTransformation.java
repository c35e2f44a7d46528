/*
 * Declares MIRAggregationTransformation as a MIRTransformation subtype that adds no members.
 */
package MITI.sdk;

public class MIRAggregationTransformation extends MIRTransformation {
}
