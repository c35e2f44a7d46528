/*
 * Gives an operation node an integer statement type, which can be read and set. It also holds a
 * set of referenced expression nodes that can be added to, counted or read as a sorted set. All of
 * this goes through inherited name-keyed helpers.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRStatementNode extends MIROperationNode {

    public int getReferencedExpressionNodeCount() {
        return linkCount("ReferencedExpressionNode");
    }

    public SortedSet<MIRExpressionNode> getReferencedExpressionNodes() {
        return linkedSet("ReferencedExpressionNode");
    }

    public int getStatementType() {
        return getInt("StatementType");
    }

    public boolean setStatementType(int value) {
        return setAttribute("StatementType", value);
    }

    public boolean addReferencedExpressionNode(MIRExpressionNode expressionNode) {
        return link("ReferencedExpressionNode", expressionNode);
    }
}
