/*
 * Turns a parsed HAVING expression into feature maps for a data-integration model. parseHaving
 * stores the expression. For each statement whose root is an operator node, it gives every operand
 * that is neither a select attribute nor a variable its own intermediate column, recorded in
 * aggregations. getIntermediateFeature resolves a node to such a column by checking three maps in
 * turn. The getters then build one feature map for the HAVING condition and one per recorded node;
 * each map copies the inherited srcfeatures collection into its sources and then clears it, so
 * parseHaving must run before them.
 */
package MITI.converter.etl.expression;

import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class HavingExpressionAnalyzer extends AbstractExpressionAnalyzer{

	Map<MIRExpressionNode,MIRFeature> aggExpressions = new HashMap<MIRExpressionNode,MIRFeature>();
	/**
	 * Operand nodes of HAVING operators, mapped to the intermediate columns parseHaving created
	 * for them; keyed by node, so a node already present keeps its first column.
	 */
	Map<MIRExpressionNode,MIRFeature> aggregations = new HashMap<MIRExpressionNode,MIRFeature>();
	
	/**
	 * The parsed Having expression
	 */
	MIRExpression expression;
	
	Map<MIRExpressionNode,MIRFeature> expressions = new HashMap<MIRExpressionNode,MIRFeature>();
	
	public HavingExpressionAnalyzer(MIRDiModel model) {
		super(model);
	}

	

	@Override
	protected MIRFeature getIntermediateFeature(MIRExpressionNode node) {
		// Lookup order matters: expressions wins over aggregations, which wins over
		// aggExpressions, and null means the node has no intermediate column.
		MIRFeature res = expressions.get(node);
		if(res == null) {
			res = aggregations.get(node);
		}
		if(res == null) {
			res = aggExpressions.get(node);
		}
		return res;
	}



	public void parseHaving(MIRExpression e) {
		// Stored before the null check, so a null argument also replaces any expression stored
		// earlier.
		this.expression = e;
		if(e == null) {
			return;
		}
		for(MIRStatementNode sn : (SortedSet<MIRStatementNode>)(SortedSet)e.getStatementNodes()) {
			// Only the first expression node of each statement is examined, as its root.
			MIRExpressionNode root = (MIRExpressionNode) sn.getExpressionNodes().first();
			
			// In case of Having there is only first-level operator node
			// (115: operator node, 104: select attribute node, 111: variable node)
		    if(root.getElementType() == 115) {
		    	MIROperatorNode on = (MIROperatorNode) root;


		    	MIRExpressionNode left = on.getLeftExpressionNode();
		    
		    	// Looking the node up first keeps a node met in an earlier statement from getting
		    	// a second column.
		    	MIRFeature tf = getIntermediateFeature(left);
		    	if(tf == null && left.getElementType() != 104
   			 		&& left.getElementType() != 111) {

		    		tf = createIntermediateColumn(left);
		    		// These are features calculated inside Having expressions
		    		aggregations.put(left,tf);
		    	}
		    	MIRExpressionNode right = on.getRightExpressionNode();
		    	tf = getIntermediateFeature(right);
		    	// Unlike the left operand, the right operand may be null and is then skipped.
		    	if(tf == null && right != null && right.getElementType() != 104
	   			 		&& right.getElementType() != 111) {
		    		tf = createIntermediateColumn(right);
		    		aggregations.put(right,tf);
		    	}
		    }
		}
	}
	
	public MIRFeatureMap getHavingFeatureMap() {
		
		MIRFeatureMap fm = new MIRFeatureMap();
		// Precondition: parseHaving must have stored a non-null expression, or this dereferences
		// null; the clone then receives the cloned statement nodes below.
		MIRExpression se = (MIRExpression)this.expression.clone();
		fm.addExpression(se);
		
		for(MIRStatementNode sn : (SortedSet<MIRStatementNode>)(SortedSet)this.expression.getStatementNodes()) {
			MIRStatementNode sn1 = (MIRStatementNode)cloneExpressionNode(sn);
			if(sn1 != null) {
				se.addStatementNode(sn1);
			} else {
				// A statement that cannot be cloned is left out of the map without aborting, and a
				// warning naming the expression's element type is logged.
				MBCONV.WARN_EXPRESSION_CLONE.log(new Object[]{MIRElementType.getName(expression.getElementType())});
			}
		}
		
		for(MIRFeature df : srcfeatures) {
			fm.addSourceFeature(df);
		}
		// Clearing hands an empty collection to the next map built by any getter.
		srcfeatures.clear();
		return fm;
	}
	
	public Set<MIRFeatureMap> getAggExpressionFeatureMaps() {
		Set<MIRFeatureMap> list = new HashSet<MIRFeatureMap>();
		for(Map.Entry<MIRExpressionNode,MIRFeature> e : aggExpressions.entrySet()) {
			MIRFeatureMap fm = new MIRFeatureMap();
			MIRExpression se = new MIRExpression();
			MIRStatementNode sn = new MIRStatementNode();
			se.addStatementNode(sn);
			MIRExpressionNode sen = cloneExpressionNode(e.getKey(),true);
			sn.addExpressionNode(sen);
			fm.addExpression(se);
			// Each map gets one destination, the intermediate column for that node, and one
			// expression whose single statement holds a clone of the node.
			fm.addDestinationFeature(e.getValue());
			for(MIRFeature df : srcfeatures) {
				fm.addSourceFeature(df);
			}
			srcfeatures.clear();
			list.add(fm);
			
		}
		return list;
	}

	public Set<MIRFeatureMap> getAggFeatureMaps() {
		Set<MIRFeatureMap> list = new HashSet<MIRFeatureMap>();
		for(Map.Entry<MIRExpressionNode,MIRFeature> e : aggregations.entrySet()) {
			MIRFeatureMap fm = new MIRFeatureMap();
			MIRExpression se = new MIRExpression();
			MIRStatementNode sn = new MIRStatementNode();
			se.addStatementNode(sn);
			MIRExpressionNode sen = cloneExpressionNode(e.getKey(),true);
			sn.addExpressionNode(sen);
			fm.addExpression(se);
			// Built the same way as the maps in getAggExpressionFeatureMaps, but from the operand
			// columns that parseHaving recorded.
			fm.addDestinationFeature(e.getValue());
			for(MIRFeature df : srcfeatures) {
				fm.addSourceFeature(df);
			}
			srcfeatures.clear();
			list.add(fm);
			
		}
		return list;
	}



}
