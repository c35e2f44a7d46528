/*
 * An expression node that holds an optional condition node and a list of child expression nodes.
 * The children are added one by one under "ExpressionNode" and read back in position order.
 */
package MITI.sdk;

import java.util.List;

public class MIRDelimiterNode extends MIRExpressionNode {

    public boolean addConditionExpressionNode(MIRExpressionNode expressionNode) {
        return link("ConditionExpressionNode", expressionNode);
    }

    public boolean addExpressionNode(MIRExpressionNode expressionNode) {
        return link("ExpressionNode", expressionNode);
    }

    public MIRExpressionNode getConditionExpressionNode() {
        return linked("ConditionExpressionNode");
    }

    /**
     * Returns the children as a List in position order, not as a sorted set, because order matters
     * for delimited values.
     */
    public List<MIRExpressionNode> getExpressionNodeByPosition() {
        return linkedByPosition("ExpressionNode");
    }
}
