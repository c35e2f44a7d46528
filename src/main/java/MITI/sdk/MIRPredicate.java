/*
 * Expression kind with no members of its own, owned by a predicate node.
 */
package MITI.sdk;

public class MIRPredicate extends MIRExpression {
}
