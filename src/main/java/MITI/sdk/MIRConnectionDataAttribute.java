/*
 * Connection feature that adds no members. MIRConnectionDataSet.getFeature returns this type.
 */
package MITI.sdk;

public class MIRConnectionDataAttribute extends MIRConnectionFeature {
}
