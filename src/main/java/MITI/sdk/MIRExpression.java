/*
 * Holds statement nodes, added one at a time and read as a count or a sorted set, and links back
 * to its feature map.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRExpression extends MIRModelElement {

    public boolean addStatementNode(MIRStatementNode statementNode) {
        return link("StatementNode", statementNode);
    }

    public MIRFeatureMap getFeatureMap() {
        return linked("FeatureMap");
    }

    public int getStatementNodeCount() {
        return linkCount("StatementNode");
    }

    public SortedSet<MIRStatementNode> getStatementNodes() {
        return linkedSet("StatementNode");
    }
}
