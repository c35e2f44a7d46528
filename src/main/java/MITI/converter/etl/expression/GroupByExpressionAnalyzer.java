/*
 * Splits a feature map's expression into parts for a group-by: plain expressions, aggregation
 * nodes, and expressions that wrap aggregation nodes. parse sorts each top-level expression node
 * by the aggregation nodes collectAggregations finds in it and records the node, with the feature
 * it should feed, in one of three maps, creating intermediate columns for nested parts. The three
 * getters then turn each map into new single-statement expressions along with their source
 * features. Every intermediate column is kept in temporaryFeatures so that deleteTemporaryFeatures
 * can remove it, and getIntermediateFeature looks a node up across all three maps.
 */
package MITI.converter.etl.expression;

import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStatementNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class GroupByExpressionAnalyzer extends AbstractExpressionAnalyzer {

	/**
	 * Top-level nodes that contain aggregation nodes without being one themselves, each mapped to
	 * the destination feature.
	 */
	Map<MIRExpressionNode, MIRFeature> aggregationExpressions = new HashMap<MIRExpressionNode, MIRFeature>();
	/**
	 * Aggregation nodes, mapped to the destination feature when the node is the whole expression,
	 * otherwise to a new intermediate column.
	 */
	Map<MIRExpressionNode, MIRFeature> aggregations = new HashMap<MIRExpressionNode, MIRFeature>();
	/**
	 * Plain top-level nodes mapped to the destination feature, plus arguments of aggregation nodes
	 * mapped to their own intermediate columns.
	 */
	Map<MIRExpressionNode, MIRFeature> expressions = new HashMap<MIRExpressionNode, MIRFeature>();
	
	/**
	 * Every column created through createIntermediateColumn in this analyzer, kept so it can be
	 * removed later.
	 */
	Set<MIRFeature> temporaryFeatures = new HashSet<MIRFeature>();

	public void deleteTemporaryFeatures() {
		// Removes the intermediate columns created during parse, so the maps built from them
		// should be used before this is called.
		for (MIRFeature feature : temporaryFeatures) {
			feature.delete();
		}
	}
	
	/**
	 * @return whether any parsed expression is more than a plain aggregation of the destination feature.
	 */
	public boolean hasComplexExpression() {
		return aggregationExpressions.size() > 0 || expressions.size() > 0;
	}
	
	public GroupByExpressionAnalyzer(MIRDiModel model) {
		super(model);
	}

	public void parse(MIRFeatureMap dataFlowMap) {
		MIRExpression expression = dataFlowMap.getExpression();
		// A feature map with no expression, or whose destination feature is not of element type
		// 255, leaves all three maps untouched.
		if (expression == null) {
			return;
		}
		
		MIRFeature destinationFeature = dataFlowMap.getDestinationFeature();
		
		if (destinationFeature.getElementType() != 255) {
			return;
		}
		
		for (MIRStatementNode statementNode : (SortedSet<MIRStatementNode>) (SortedSet) expression.getStatementNodes()) {
			for (MIRExpressionNode expressionNode : (SortedSet<MIRExpressionNode>) (SortedSet) statementNode.getExpressionNodes()) {
				
				Set<MIRExpressionNode> aggregationNodes = collectAggregations(expressionNode);
				// There are three cases, set by the number of aggregation nodes found: none,
				// exactly one, or several. For A + B, where A and B are both aggregation nodes,
				// each one gets its own column and the whole expression is recorded in
				// aggregationExpressions.
				if (aggregationNodes.size() == 0) {
					// without aggregation the expression maps straight to the destination feature
					expressions.put(expressionNode, destinationFeature);
				} else
				if (aggregationNodes.size() == 1) {
					MIRExpressionNode aggregationNode = aggregationNodes.iterator().next();
					// This is an identity check: the expression is the aggregation itself, so its
					// result goes straight to the destination and needs no column of its own.
					if (aggregationNode == expressionNode) {
						aggregations.put(expressionNode, destinationFeature);
						for (MIRExpressionNode subNode : (SortedSet<MIRExpressionNode>) (SortedSet) ((MIROperationNode)(Object)aggregationNode).getExpressionNodes()) {
							// Only arguments of element type 114 or 115 get their own intermediate
							// column in expressions; other arguments are not recorded.
							if (subNode.getElementType() == 114 || subNode.getElementType() == 115) {
						        MIRFeature feature = createIntermediateColumn(subNode);
						        expressions.put(subNode, feature);
							}
						}
					} else {
						// The aggregation is nested in a larger expression, so its computed
						// arguments and the aggregation itself each get an intermediate column,
						// and the outer expression feeds the destination.
						for (MIRExpressionNode subNode : (SortedSet<MIRExpressionNode>) (SortedSet) ((MIROperationNode)(Object)aggregationNode).getExpressionNodes()) {
							if (subNode.getElementType() == 114 || subNode.getElementType() == 115) {
						        MIRFeature feature = createIntermediateColumn(subNode);
						        expressions.put(subNode, feature);
							}
						}
						MIRFeature feature = createIntermediateColumn(aggregationNode);
						aggregations.put(aggregationNode, feature);
						aggregationExpressions.put(expressionNode, destinationFeature);
					}
				} else {
					// Each aggregation node here is handled like the nested single case, and the
					// outer node is recorded once after the loop.
					for (MIRExpressionNode aggregationNode : aggregationNodes) {
						for (MIRExpressionNode subNode : (SortedSet<MIRExpressionNode>) (SortedSet) ((MIROperationNode)(Object)aggregationNode).getExpressionNodes()) {
							if (subNode.getElementType() == 114 || subNode.getElementType() == 115) {
						        MIRFeature feature = createIntermediateColumn(subNode);
						        expressions.put(subNode, feature);
							}
						}
						MIRFeature feature = createIntermediateColumn(aggregationNode);
						aggregations.put(aggregationNode, feature);
					}
					// there is more than 1 aggregation
					aggregationExpressions.put(expressionNode, destinationFeature);
				}
			}
		}
	}

	public Set<AbstractExpressionAnalyzer.Stuff> getAggregationFeatureMaps() {
		Set<AbstractExpressionAnalyzer.Stuff> maps = new HashSet<AbstractExpressionAnalyzer.Stuff>();
		for (Map.Entry<MIRExpressionNode, MIRFeature> entry : aggregations.entrySet()) {
			// One Stuff is built per entry: a new expression with a single statement holding a
			// clone of the entry's node, aimed at the entry's feature.
			AbstractExpressionAnalyzer.Stuff map = new AbstractExpressionAnalyzer.Stuff();
			map.destination = entry.getValue();
	        MIRExpression expression = new MIRExpression();
	        MIRStatementNode statementNode = new MIRStatementNode();
	        expression.addStatementNode(statementNode);
			map.expression = expression;
			// srcfeatures is cleared before cloning, so this map's sourceFeatures cannot carry
			// features left over from an earlier entry.
			srcfeatures.clear();
			statementNode.addExpressionNode(cloneExpressionNode(entry.getKey(), true));
			for (MIRFeature srcFeature : srcfeatures) {
				map.sourceFeatures.add(srcFeature);
			}
			maps.add(map);
		}
		return maps;
	}

	public Set<AbstractExpressionAnalyzer.Stuff> getExpressionMaps() {
		Set<AbstractExpressionAnalyzer.Stuff> maps = new HashSet<AbstractExpressionAnalyzer.Stuff>();
		for (Map.Entry<MIRExpressionNode, MIRFeature> entry : expressions.entrySet()) {
			AbstractExpressionAnalyzer.Stuff map = new AbstractExpressionAnalyzer.Stuff();
			map.destination = entry.getValue();
	        MIRExpression expression = new MIRExpression();
	        MIRStatementNode statementNode = new MIRStatementNode();
	        expression.addStatementNode(statementNode);
			map.expression = expression;
			srcfeatures.clear();
			MIRExpressionNode clonedNode = cloneExpressionNode(entry.getKey(), true);
			// If the clone is null, the statement is left empty, but the map is still added to the
			// result.
			if(clonedNode != null) {
				statementNode.addExpressionNode(clonedNode);
			}
			for (MIRFeature srcFeature : srcfeatures) {
				map.sourceFeatures.add(srcFeature);
			}
			maps.add(map);
		}
		return maps;
	}
	
	public Set<AbstractExpressionAnalyzer.Stuff> getAggExpressionMaps() {
		Set<AbstractExpressionAnalyzer.Stuff> maps = new HashSet<AbstractExpressionAnalyzer.Stuff>();
		// This uses the same construction as the two getters above, over aggregationExpressions,
		// whose entries all target the destination feature.
		for (Map.Entry<MIRExpressionNode, MIRFeature> entry : aggregationExpressions.entrySet()) {
			AbstractExpressionAnalyzer.Stuff map = new AbstractExpressionAnalyzer.Stuff();
			map.destination = entry.getValue();
	        MIRExpression expression = new MIRExpression();
	        MIRStatementNode statementNode = new MIRStatementNode();
	        expression.addStatementNode(statementNode);
			map.expression = expression;
			srcfeatures.clear();
			statementNode.addExpressionNode(cloneExpressionNode(entry.getKey(), true));
			for (MIRFeature srcFeature : srcfeatures) {
				map.sourceFeatures.add(srcFeature);
			}
			maps.add(map);
		}
		return maps;
	}

	@Override
	protected MIRFeature getIntermediateFeature(MIRExpressionNode node) {
		// The maps are checked in this order: expressions, then aggregations, then
		// aggregationExpressions. The first non-null mapping is returned, and null means the node
		// has no recorded feature.
		MIRFeature feature = expressions.get(node);
		if (feature == null) {
			feature = aggregations.get(node);
		}
		if (feature == null) {
			feature = aggregationExpressions.get(node);
		}
		return feature;
	}
	
	@Override
	protected MIRFeature createIntermediateColumn(MIRExpressionNode node) {
		// Wraps the parent's column creation so that every column made during parse is tracked for
		// deleteTemporaryFeatures.
		MIRFeature feature = super.createIntermediateColumn(node);
		temporaryFeatures.add(feature);
		return feature;
	}

}
