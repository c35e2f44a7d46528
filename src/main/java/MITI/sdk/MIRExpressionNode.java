/*
 * Abstract base for expression nodes; each can read the operator node it is left of.
 */
package MITI.sdk;

public abstract class MIRExpressionNode extends MIRModelElement {

    public MIROperatorNode getLeftOfOperatorNode() {
        return linked("LeftOfOperatorNode");
    }
}
