/*
 * Builds a copy of an expression tree in which element references point to the copies of features
 * that a FeatureMapper holds for a given set of source data sets. cloneExpression first indexes
 * the source classifiers of the expression's classifier map by their non-empty alias property,
 * then clones the top-level expression and walks its statement nodes. cloneExpressionNode
 * dispatches on each node's element type to a per-kind cloner, and those cloners call back into it
 * for their child nodes, so the copy is built depth first. An element node is resolved to a
 * feature through its name parts or, failing that, the alias index, and is then rebuilt by
 * createElementNode against the copied feature. The statement, operation and operator cloners log
 * a warning and skip any child whose clone comes back null.
 */
package MITI.converter.etl.expression;

import MITI.MIRException;
import MITI.converter.etl.FeatureMapper;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicate;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIR_Object;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class ExpressionCopier {

	/**
	 * Data sets searched, in iteration order, for a copy of each referenced feature; replaced on
	 * every cloneExpression call and read by cloneElementNode.
	 */
	Set<MIRClassifier> sourceDataSets;
	FeatureMapper mapper;
	/**
	 * Source classifiers keyed by their alias value; cloneExpression adds entries and
	 * cloneElementNode consults them when a node's own name parts do not resolve.
	 */
	Map<String, MIRClassifier> originalClassifiersAliases = new HashMap<String, MIRClassifier>();

	/**
	 * The dataSets and mapper fields and the alias index must all be set before any node is
	 * cloned, because cloneElementNode reads them during the walk below.
	 */
	public MIRExpression cloneExpression(MIRExpression originalExpression, Set<MIRClassifier> dataSets, FeatureMapper mapper) throws MIRException {
		this.sourceDataSets = dataSets;
		this.mapper = mapper;
		MIRFeatureMap map = originalExpression.getFeatureMap();
		if (map != null) {
			MIRClassifierMap classifierMap = map.getClassifierMap();
			if (classifierMap != null) {
				// Classifiers with no alias property or an empty alias value are not indexed; a
				// later classifier with the same alias replaces an earlier one.
				for (MIRClassifier classifier : (SortedSet<MIRClassifier>) (SortedSet) classifierMap.getSourceClassifiers()) {
					MIRPropertyValue alias = classifier.getPropertyValue("alias");
					if (alias != null && !alias.getValue().isEmpty()) {
						originalClassifiersAliases.put(alias.getValue(), classifier);
					}
				}
			}
		}

		// Statement nodes are cloned separately and added to this copy one at a time below.
		MIRExpression expression = (MIRExpression)originalExpression.clone();
		for (MIRStatementNode statementNode : (SortedSet<MIRStatementNode>) (SortedSet) originalExpression.getStatementNodes()) {
			MIRStatementNode stNode = (MIRStatementNode) cloneExpressionNode(statementNode);
			if (stNode != null) {
				expression.addStatementNode(stNode);
			}
			else {
				// A statement node that clones to null is reported with the expression's type and
				// skipped, so the copy can hold fewer statements than the original.
				MBCONV.WARN_EXPRESSION_CLONE.log(MIRElementType.getName(originalExpression.getElementType()));
			}
		}
		return expression;
	}

	private MIRExpressionNode cloneExpressionNode(MIRExpressionNode node) throws MIRException {
		MIR_Object obj = null;
		if (node != null) {
			// Each case casts the node to the class whose cloner it calls; a null node, type 339
			// and any unlisted type all give null, and the last two also log a warning.
			switch ((int)node.getElementType())
			{
			case 103:
				obj = cloneBranchingNode((MIRBranchingNode)(Object)node);
				break;
			case 107:
				obj = cloneDelimiterNode((MIRDelimiterNode)(Object)node);
				break;
			case 118:
				obj = clonePredicateNode((MIRPredicateNode)(Object)node);
				break;
			case 134:
				obj = cloneStatementNode((MIRStatementNode)node);
				break;
			case 104:
				obj = cloneConstantNode((MIRConstantNode)(Object)node);
				break;
			case 111:
				obj = cloneElementNode((MIRElementNode)node);
				break;
			case 114:
				obj = cloneOperationNode((MIROperationNode)(Object)node);
				break;
			case 115:
				obj = cloneOperatorNode((MIROperatorNode)node);
				break;
			case 339:
				MBCONV.WARN_EXPRESSION_CLONE_NODE_NOT_SUPPORTED.log(MIRElementType.getName(node.getElementType()));
				break;
			default:
				obj = null;
				MBCONV.WARN_EXPRESSION_CLONE_NODE_NOT_SUPPORTED.log(MIRElementType.getName(node.getElementType()));
				break;
			}
		}
		return (MIRExpressionNode)obj;
	}
	
	protected MIRBranchingNode cloneBranchingNode(MIRBranchingNode oldNode) throws MIRException {
		
		// The condition child is cloned before the positional children, which are added in index
		// order from getExpressionNodeByPosition.
		MIRBranchingNode supportedNode = new MIRBranchingNode();
		// Copying the node's own attributes to supportedNode
		supportedNode.setFrom(oldNode);

		// Setting ConditionExpressionNode to supportedNode
		if (oldNode.getConditionExpressionNode() != null )
			supportedNode.addConditionExpressionNode(cloneExpressionNode(oldNode.getConditionExpressionNode()));

		// Setting ExpressionNodes to supportedNode
		for (int i = 0; i < oldNode.getExpressionNodeByPosition().size(); i++){
			supportedNode.addExpressionNode(cloneExpressionNode((MIRExpressionNode)oldNode.getExpressionNodeByPosition().get(i)));
		}
		return supportedNode;
	}

	protected MIRDelimiterNode cloneDelimiterNode(MIRDelimiterNode oldNode) throws MIRException {
		// Unlike the branching cloner, this one copies the positional children before the
		// condition child.
		MIRDelimiterNode supportedNode = new MIRDelimiterNode();
		// Copying the node's own attributes to supportedNode
		supportedNode.setFrom(oldNode);

		// Creating ExpressionNodes with positions for supportedNode
		for (int i = 0; i < oldNode.getExpressionNodeByPosition().size(); i++){
			supportedNode.addExpressionNode(cloneExpressionNode((MIRExpressionNode)oldNode.getExpressionNodeByPosition().get(i)));
		}

		// Creating ConditionExpressionNode
		if(oldNode.getConditionExpressionNode() != null)	{
			supportedNode.addConditionExpressionNode(cloneExpressionNode((MIRExpressionNode)oldNode.getConditionExpressionNode()));
		}

		return 	supportedNode;
	}

	protected MIRPredicateNode clonePredicateNode(MIRPredicateNode oldNode) throws MIRException {
		// Predicates are copied attribute by attribute into fresh MIRPredicate objects in position
		// order rather than recursed into; only the single expression child goes through
		// cloneExpressionNode.
		MIRPredicateNode supportedNode = new MIRPredicateNode();
		supportedNode.setFrom(oldNode);
		for (int i = 0; i < oldNode.getPredicateByPosition().size(); i++){
			MIRPredicate disp = new MIRPredicate();
			disp.setFrom((MIR_Object)oldNode.getPredicateByPosition().get(i));
			supportedNode.addPredicate(disp);
		}
		if (oldNode.getExpressionNode() != null ){
			supportedNode.addExpressionNode(cloneExpressionNode((MIRExpressionNode)oldNode.getExpressionNode()));
		}
		return supportedNode;
	}

	private MIRStatementNode cloneStatementNode(MIRStatementNode node) throws MIRException {
		// Starts from node.clone() and adds each child's clone; a child that clones to null is
		// reported with the statement node's type and dropped.
		MIRStatementNode stNode = (MIRStatementNode)node.clone();
		for (MIRExpressionNode expressionNode : (SortedSet<MIRExpressionNode>) (SortedSet) node.getExpressionNodes()) {
			MIRExpressionNode n = cloneExpressionNode(expressionNode);
			if(n != null) {
				stNode.addExpressionNode(n);
			} else {
				MBCONV.WARN_EXPRESSION_CLONE.log(MIRElementType.getName(node.getElementType()));
			}
		}
		return stNode;
	}

	private MIRConstantNode cloneConstantNode(MIRConstantNode node) {
		// A constant node has no children here, so copying its attributes with setFrom makes the
		// whole copy.
		MIRConstantNode cNode = new MIRConstantNode();
		cNode.setFrom(node);
		return cNode;
	}

	/**
	 * Resolves the node to a referenced element and, when one is found, rebuilds the node around
	 * the first copy of that feature found in sourceDataSets; if nothing resolves, it returns a
	 * one-part node carrying the original name and logs the failure.
	 */
	private MIRElementNode cloneElementNode(MIRElementNode node) throws MIRException {
		
		MIRElement element = null;
		String elName = "";
		String aliasName = null;
		
		List<MIRElementNamePart> fullDefinition = node.getElementNamePartByPosition();
		
		// With two or more name parts, the last part names the element and the part before it is
		// taken as the alias; for the parts a, b, c, elName is c and aliasName is b.
		if(fullDefinition.size() > 1) {

			MIRElementNamePart elementNamePart = fullDefinition.get(fullDefinition.size()-1);
			elName = elementNamePart.getName();
			element = elementNamePart.getReferencedElement(elName);

			elementNamePart = fullDefinition.get(fullDefinition.size()-2);
			aliasName = elementNamePart.getName();
			
		} else 
		if(fullDefinition.size() > 0) {
			
			// Only this single-part case falls back to the first referenced element when the
			// lookup by the part's own name finds nothing.
			MIRElementNamePart elementNamePart = fullDefinition.get(0);
			elName = elementNamePart.getName();
			element = elementNamePart.getReferencedElement(elementNamePart.getName());
			if (element == null){
				if(elementNamePart.getReferencedElementCount() > 0){
					element = (MIRElement)elementNamePart.getReferencedElements().first();
				}
			}
		}
		
		// Fall back to resolving the feature through the classifier alias
		if(element == null && aliasName != null) {
			// Reachable only for multi-part names, since aliasName stays null otherwise; with the
			// parts a, b, c, the classifier stored under alias b is asked for its feature c.
			MIRClassifier e = originalClassifiersAliases.get(aliasName);
			if (e != null) {
				element = e.getFeature(elName);
			}
		}
		
		if(element != null) {
			MIRElementNode newNode = new MIRElementNode();
			MIRClassifier classifier = null;
			MIRFeature foundFeature = null;
			// The first data set, in the set's iteration order, for which the mapper returns a
			// copy of the feature is chosen.
			for(MIRClassifier dataSet : sourceDataSets ) {
				MIRFeature transientFeature = mapper.getCopyOfOriginalFeature(dataSet, (MIRFeature)element);
				if(transientFeature != null) {
					foundFeature = transientFeature;
					classifier = dataSet;
					break;
				}
			}
			// With exactly one data set the classifier is dropped, so createElementNode emits an
			// unqualified name; with several data sets the chosen data set's name is kept as a
			// qualifier.
			if(sourceDataSets.size() == 1) {
				classifier = null;
			}
			if(foundFeature != null) {
				newNode = createElementNode(foundFeature, classifier);
			} else {
				// No data set holds a copy, so the node keeps only the element's own name as a
				// single part at position 0, with no referenced element attached.
				newNode = new MIRElementNode();
				MIRElementNamePart elementNamePart = new MIRElementNamePart();
				elementNamePart.setPosition((short)0);
				elementNamePart.setName(element.getName());
				newNode.addElementNamePart(elementNamePart);
				newNode.setName(element.getName());
			}
			return newNode;
		} else {
			// newNode is a node with default name parts
			MIRElementNode newNode = new MIRElementNode();
			newNode.setName(node.getName());
			{
				MIRElementNamePart p = new MIRElementNamePart();
				p.setPosition((short)0);
				p.setName(node.getName());
				newNode.addElementNamePart(p);
			}
			// The unresolved node is still returned, so the surrounding tree keeps its shape while
			// the missing reference is logged by name.
			MBCONV.CAN_NOT_GET_REFERENCED_ELEMENT.log(node.getName());
			return newNode;
		}
	}

	/**
	 * Numbers the name parts from 0: an optional classifier part comes first, then the feature
	 * part, and each part references its element. With classifier ORDERS and physical name ORD_ID,
	 * the parts are ORDERS at 0 and ORD_ID at 1 and the node name is ORDERS.ORD_ID; with a null
	 * classifier, ORD_ID sits alone at 0. Returns null only when foundFeature is null.
	 */
	private MIRElementNode createElementNode(MIRFeature foundFeature, MIRClassifier classifier) {
		MIRElementNode newNode = null;
		if(foundFeature != null) {
			newNode = new MIRElementNode();
			int pos = 0;
			if(classifier != null) {
				MIRElementNamePart elementNamePart = new MIRElementNamePart();
				elementNamePart.setPosition((short)pos++);
				elementNamePart.addReferencedElement(classifier);
				elementNamePart.setName(classifier.getName());
				newNode.addElementNamePart(elementNamePart);
			}
			MIRElementNamePart elementNamePart = new MIRElementNamePart();
			elementNamePart.setPosition((short)pos++);
			elementNamePart.addReferencedElement(foundFeature);
			// The physical name is preferred; the logical name is used only when the physical name
			// is empty.
			String name = foundFeature.getPhysicalName().isEmpty() ? foundFeature.getName() : foundFeature.getPhysicalName();
			elementNamePart.setName(name);
			newNode.addElementNamePart(elementNamePart);
			if(classifier != null) {
				newNode.setName(classifier.getName()+"."+name);
			}
			else {
				newNode.setName(name);
			}
		}
		return newNode;
	}

	private MIROperationNode cloneOperationNode(MIROperationNode node) throws MIRException {
		MIROperationNode opNode = new MIROperationNode();
		opNode.setFrom(node);
		// Arguments are cloned in position order; an argument that clones to null is reported with
		// the operation node's type and is not added.
		for (int i = 0; i < node.getExpressionNodeByPosition().size(); i++) {
			MIRExpressionNode n = cloneExpressionNode((MIRExpressionNode)node.getExpressionNodeByPosition().get(i));
			if(n != null) {
				opNode.addExpressionNode(n);
			}
			else {
				MBCONV.WARN_EXPRESSION_CLONE.log(MIRElementType.getName(node.getElementType()));
			}
		}
		return opNode;
	}

	private MIROperatorNode cloneOperatorNode(MIROperatorNode node) throws MIRException {
		MIROperatorNode opNode = new MIROperatorNode();
		opNode.setFrom(node);
		// The left, right and condition children are each optional and cloned independently; a
		// missing child stays missing, and a failed clone is logged without stopping the other
		// two.
		if (node.getLeftExpressionNode() != null) {
			MIRExpressionNode n = cloneExpressionNode(node.getLeftExpressionNode());
			if(n != null) {
				opNode.addLeftExpressionNode(n);
			}
			else {
				MBCONV.WARN_EXPRESSION_CLONE.log(MIRElementType.getName(node.getElementType()));
			}
		}
		if (node.getRightExpressionNode() != null){
			MIRExpressionNode n = cloneExpressionNode(node.getRightExpressionNode());
			if(n != null) {
				opNode.addRightExpressionNode(n);
			}
			else {
				MBCONV.WARN_EXPRESSION_CLONE.log(MIRElementType.getName(node.getElementType()));
			}
		}
		if (node.getConditionExpressionNode() != null){
			MIRExpressionNode n = cloneExpressionNode(node.getConditionExpressionNode());
			if(n != null) {
				opNode.addConditionExpressionNode(n);
			}
			else {
				MBCONV.WARN_EXPRESSION_CLONE.log(MIRElementType.getName(node.getElementType()));
			}
		}
		return opNode;
	}
}
