/*
 * Operator node with three single, owned operand slots (left, right and condition). Each slot
 * holds an expression node whose own end (LeftOfOperatorNode, RightOfOperatorNode or
 * ConditionOfOperatorNode) points back here, and the children inherited from MIROperationNode
 * remain available.
 */
package MITI.sdk;

public class MIROperatorNode extends MIROperationNode {

    public boolean addConditionExpressionNode(MIRExpressionNode expressionNode) {
        return link("ConditionExpressionNode", expressionNode);
    }

    public boolean addLeftExpressionNode(MIRExpressionNode expressionNode) {
        return link("LeftExpressionNode", expressionNode);
    }

    public boolean addRightExpressionNode(MIRExpressionNode expressionNode) {
        return link("RightExpressionNode", expressionNode);
    }

    public MIRExpressionNode getConditionExpressionNode() {
        return linked("ConditionExpressionNode");
    }

    public MIRExpressionNode getLeftExpressionNode() {
        return linked("LeftExpressionNode");
    }

    public MIRExpressionNode getRightExpressionNode() {
        return linked("RightExpressionNode");
    }
}
