/*
 * Gives an operation node a condition expression, which is stored and read back under the single
 * role name "ConditionExpressionNode".
 */
package MITI.sdk;

public class MIRBranchingNode extends MIROperationNode {

    public boolean addConditionExpressionNode(MIRExpressionNode expressionNode) {
        return link("ConditionExpressionNode", expressionNode);
    }

    public MIRExpressionNode getConditionExpressionNode() {
        return linked("ConditionExpressionNode");
    }
}
