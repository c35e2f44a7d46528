/*
 * Expression-tree node that owns child expression nodes and element name parts, both declared many
 * and owned in MIRRole, and keeps a DataType string. Children can be read as a list ordered by
 * position, as a sorted set or as a count. MIROperatorNode and MIRPredicateNode build on this
 * class.
 */
package MITI.sdk;

import java.util.List;
import java.util.SortedSet;

public class MIROperationNode extends MIRExpressionNode {

    public boolean addExpressionNode(MIRExpressionNode expressionNode) {
        return link("ExpressionNode", expressionNode);
    }

    public List<MIRElementNamePart> getElementNamePartByPosition() {
        return linkedByPosition("ElementNamePart");
    }

    public int getElementNamePartCount() {
        return linkCount("ElementNamePart");
    }

    public List<MIRExpressionNode> getExpressionNodeByPosition() {
        return linkedByPosition("ExpressionNode");
    }

    public int getExpressionNodeCount() {
        return linkCount("ExpressionNode");
    }

    public SortedSet<MIRExpressionNode> getExpressionNodes() {
        return linkedSet("ExpressionNode");
    }

    public MIRExpressionNode getExpressionNode() {
        return linked("ExpressionNode");
    }

    public boolean addElementNamePart(MIRElementNamePart elementNamePart) {
        return link("ElementNamePart", elementNamePart);
    }

    public String getDataType() {
        return getString("DataType");
    }

    public boolean setDataType(String name) {
        return setAttribute("DataType", name);
    }
}
