package MITI.converter.etl.expression;

import MITI.expression.converter.MIRExpressionConverter;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicate;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRType;
import MITI.sdk.MIR_Object;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the analyzers that split an expression at some of its sub-expressions (aggregations, the operands of a
 * HAVING condition): each such sub-expression gets an intermediate column, and the expression is copied with the
 * sub-expressions replaced by references to their columns.
 */
public abstract class AbstractExpressionAnalyzer {

	/** Statement type of a plain scalar expression (its single child is the root). */
	private static final int STATEMENT_EXPRESSION = 0;
	/** Statement type of a statement that only references root nodes of another expression. */
	private static final int STATEMENT_REFERENCE = 4;

	/**
	 * A feature map to build: its destination, expression and source features.
	 */
	public static class Stuff {
		public MIRFeature destination;
		public MIRExpression expression;
		public Set<MIRFeature> sourceFeatures = new LinkedHashSet<MIRFeature>();
	}

	/** The model the analyzed expressions belong to. */
	protected MIRDiModel model;

	/** The features referenced by the nodes copied by {@link #cloneExpressionNode} since it was last cleared. */
	protected Set<MIRFeature> srcfeatures = new LinkedHashSet<MIRFeature>();

	private final NodePrinter printer = new NodePrinter();

	protected AbstractExpressionAnalyzer(MIRDiModel model) {
		this.model = model;
	}

	/**
	 * @return the intermediate column that stands for the node's value, or null if the node has none
	 */
	protected abstract MIRFeature getIntermediateFeature(MIRExpressionNode node);

	/**
	 * Copies a node tree, each sub-node that has an intermediate column replaced by a reference to it.
	 */
	protected MIRExpressionNode cloneExpressionNode(MIRExpressionNode node) {
		return cloneExpressionNode(node, false);
	}

	/**
	 * Copies a node tree. Every node that has an intermediate column is replaced by an element node referring to
	 * that column, except the root itself when isRoot is set (it is the node the copy defines). The features the
	 * copy refers to are added to {@link #srcfeatures}.
	 *
	 * @return the copy, or null for a node of an unsupported kind
	 */
	protected MIRExpressionNode cloneExpressionNode(MIRExpressionNode node, boolean isRoot) {
		if (node == null)
			return null;
		if (!isRoot) {
			MIRFeature intermediate = getIntermediateFeature(node);
			if (intermediate != null)
				return createFeatureNode(intermediate);
		}
		switch ((int) node.getElementType()) {
		case 103:
			return cloneBranchingNode((MIRBranchingNode) node);
		case 107:
			return cloneDelimiterNode((MIRDelimiterNode) node);
		case 118:
			return clonePredicateNode((MIRPredicateNode) node);
		case 134:
			return cloneStatementNode((MIRStatementNode) node);
		case 104:
			return cloneConstantNode((MIRConstantNode) node);
		case 111:
			return cloneElementNode((MIRElementNode) node);
		case 114:
			return cloneOperationNode((MIROperationNode) node);
		case 115:
			return cloneOperatorNode((MIROperatorNode) node);
		default:
			MBCONV.WARN_EXPRESSION_CLONE_NODE_NOT_SUPPORTED.log(MIRElementType.getName(node.getElementType()));
			return null;
		}
	}

	/**
	 * @return the calls of aggregate functions in the node's tree (the outermost ones; sub-queries left out), in
	 *         the order of a depth first walk
	 */
	protected Set<MIRExpressionNode> collectAggregations(MIRExpressionNode node) {
		Set<MIRExpressionNode> aggregations = new LinkedHashSet<MIRExpressionNode>();
		collectAggregations(node, aggregations);
		return aggregations;
	}

	/**
	 * @return a new column that stands for the node's value, named after its text and typed after the first typed
	 *         feature or data type found in it; it belongs to no classifier
	 */
	protected MIRFeature createIntermediateColumn(MIRExpressionNode node) {
		MIRTransformationDataAttribute feature = new MIRTransformationDataAttribute();
		String name = printer.printText(node).trim();
		if (name.isEmpty())
			name = node.getName();
		feature.setName(name);
		MIRType type = findType(node);
		if (type != null)
			feature.addType(type);
		else
			MBCONV.CAN_NOT_SET_TYPE_FOR_INTERMEDIATE_COLUMN.log(name);
		return feature;
	}

	// ---- copies of the node kinds

	private MIRExpressionNode cloneChild(MIRExpressionNode child, MIRExpressionNode parent) {
		MIRExpressionNode copy = cloneExpressionNode(child, false);
		if (copy == null)
			MBCONV.WARN_EXPRESSION_CLONE.log(MIRElementType.getName(parent.getElementType()));
		return copy;
	}

	private MIRBranchingNode cloneBranchingNode(MIRBranchingNode node) {
		MIRBranchingNode copy = new MIRBranchingNode();
		copy.setFrom(node);
		if (node.getConditionExpressionNode() != null)
			copy.addConditionExpressionNode(cloneChild(node.getConditionExpressionNode(), node));
		for (MIRExpressionNode child : node.getExpressionNodeByPosition())
			copy.addExpressionNode(cloneChild(child, node));
		return copy;
	}

	private MIRDelimiterNode cloneDelimiterNode(MIRDelimiterNode node) {
		MIRDelimiterNode copy = new MIRDelimiterNode();
		copy.setFrom(node);
		for (MIRExpressionNode child : node.getExpressionNodeByPosition())
			copy.addExpressionNode(cloneChild(child, node));
		if (node.getConditionExpressionNode() != null)
			copy.addConditionExpressionNode(cloneChild(node.getConditionExpressionNode(), node));
		return copy;
	}

	private MIRPredicateNode clonePredicateNode(MIRPredicateNode node) {
		MIRPredicateNode copy = new MIRPredicateNode();
		copy.setFrom(node);
		for (MIRPredicate predicate : node.getPredicateByPosition()) {
			MIRPredicate predicateCopy = new MIRPredicate();
			predicateCopy.setFrom((MIR_Object) predicate);
			copy.addPredicate(predicateCopy);
		}
		for (MIRExpressionNode child : node.getExpressionNodeByPosition())
			copy.addExpressionNode(cloneChild(child, node));
		return copy;
	}

	/**
	 * Copies a statement; the roots a reference statement points to are copied as its own children, so that the
	 * copy is a scalar expression standing on its own.
	 */
	private MIRStatementNode cloneStatementNode(MIRStatementNode node) {
		MIRStatementNode copy = (MIRStatementNode) node.clone();
		List<MIRExpressionNode> children = new ArrayList<MIRExpressionNode>(node.getExpressionNodeByPosition());
		if (node.getStatementType() == STATEMENT_REFERENCE && children.isEmpty()) {
			children.addAll(node.getReferencedExpressionNodes());
			copy.setStatementType(STATEMENT_EXPRESSION);
		}
		for (MIRExpressionNode child : children) {
			MIRExpressionNode childCopy = cloneChild(child, node);
			if (childCopy != null)
				copy.addExpressionNode(childCopy);
		}
		return copy;
	}

	private MIRConstantNode cloneConstantNode(MIRConstantNode node) {
		MIRConstantNode copy = new MIRConstantNode();
		copy.setFrom(node);
		return copy;
	}

	/**
	 * Copies an element node with its name parts, which keep referring to the same elements; referenced features go
	 * to {@link #srcfeatures}.
	 */
	private MIRElementNode cloneElementNode(MIRElementNode node) {
		MIRElementNode copy = new MIRElementNode();
		copy.setFrom(node);
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		for (int i = 0; i < parts.size(); i++) {
			MIRElementNamePart part = parts.get(i);
			MIRElementNamePart partCopy = new MIRElementNamePart();
			partCopy.setFrom(part);
			partCopy.setPosition((short) i);
			for (MIRElement element : part.getReferencedElements()) {
				partCopy.addReferencedElement(element);
				if (i == parts.size() - 1 && element instanceof MIRFeature)
					srcfeatures.add((MIRFeature) element);
			}
			copy.addElementNamePart(partCopy);
		}
		return copy;
	}

	private MIROperationNode cloneOperationNode(MIROperationNode node) {
		MIROperationNode copy = new MIROperationNode();
		copy.setFrom(node);
		for (MIRElementNamePart part : node.getElementNamePartByPosition()) {
			MIRElementNamePart partCopy = new MIRElementNamePart();
			partCopy.setFrom(part);
			for (MIRElement element : part.getReferencedElements())
				partCopy.addReferencedElement(element);
			copy.addElementNamePart(partCopy);
		}
		for (MIRExpressionNode child : node.getExpressionNodeByPosition()) {
			MIRExpressionNode childCopy = cloneChild(child, node);
			if (childCopy != null)
				copy.addExpressionNode(childCopy);
		}
		return copy;
	}

	private MIROperatorNode cloneOperatorNode(MIROperatorNode node) {
		MIROperatorNode copy = new MIROperatorNode();
		copy.setFrom(node);
		if (node.getLeftExpressionNode() != null)
			copy.addLeftExpressionNode(cloneChild(node.getLeftExpressionNode(), node));
		if (node.getRightExpressionNode() != null)
			copy.addRightExpressionNode(cloneChild(node.getRightExpressionNode(), node));
		if (node.getConditionExpressionNode() != null)
			copy.addConditionExpressionNode(cloneChild(node.getConditionExpressionNode(), node));
		for (MIRExpressionNode child : node.getExpressionNodeByPosition()) {
			MIRExpressionNode childCopy = cloneChild(child, node);
			if (childCopy != null)
				copy.addExpressionNode(childCopy);
		}
		return copy;
	}

	/**
	 * @return an element node referring to the feature (an intermediate column), which is added to srcfeatures
	 */
	private MIRElementNode createFeatureNode(MIRFeature feature) {
		MIRElementNode node = new MIRElementNode();
		MIRElementNamePart part = new MIRElementNamePart();
		part.setPosition((short) 0);
		part.setName(feature.getName());
		part.addReferencedElement(feature);
		node.addElementNamePart(part);
		node.setName(feature.getName());
		srcfeatures.add(feature);
		return node;
	}

	// ---- analysis helpers

	private void collectAggregations(MIRExpressionNode node, Set<MIRExpressionNode> aggregations) {
		if (node == null)
			return;
		if (node.getElementType() == 114 && printer.isAggregation((MIROperationNode) node)) {
			aggregations.add(node);
			return;
		}
		for (MIRExpressionNode child : getChildren(node))
			if (!(child instanceof MIRStatementNode))
				collectAggregations(child, aggregations);
	}

	/**
	 * @return the type of the first feature referenced in the node's tree (depth first), else the model type named
	 *         by the first data type found on a node, else null
	 */
	private MIRType findType(MIRExpressionNode node) {
		MIRType type = findFeatureType(node);
		if (type == null)
			type = findDataType(node);
		return type;
	}

	private MIRType findFeatureType(MIRExpressionNode node) {
		if (node instanceof MIRElementNode) {
			List<MIRElementNamePart> parts = ((MIRElementNode) node).getElementNamePartByPosition();
			if (!parts.isEmpty())
				for (MIRElement element : parts.get(parts.size() - 1).getReferencedElements())
					if (element instanceof MIRFeature && ((MIRFeature) element).getType() != null)
						return ((MIRFeature) element).getType();
			return null;
		}
		for (MIRExpressionNode child : getChildren(node)) {
			MIRType type = findFeatureType(child);
			if (type != null)
				return type;
		}
		return null;
	}

	private MIRType findDataType(MIRExpressionNode node) {
		String dataType = "";
		if (node instanceof MIROperationNode)
			dataType = ((MIROperationNode) node).getDataType();
		else if (node instanceof MIRElementNode)
			dataType = ((MIRElementNode) node).getDataType();
		else if (node instanceof MIRConstantNode)
			dataType = ((MIRConstantNode) node).getDataType();
		if (!dataType.isEmpty() && model != null) {
			for (MIRType type : model.getTypes())
				if (type.getName().equalsIgnoreCase(dataType) || type.getDataType().equalsIgnoreCase(dataType))
					return type;
		}
		for (MIRExpressionNode child : getChildren(node)) {
			MIRType type = findDataType(child);
			if (type != null)
				return type;
		}
		return null;
	}

	/**
	 * @return the sub-nodes of a node: condition, left, right, then the children by position
	 */
	private static List<MIRExpressionNode> getChildren(MIRExpressionNode node) {
		List<MIRExpressionNode> children = new ArrayList<MIRExpressionNode>();
		if (node instanceof MIROperatorNode) {
			MIROperatorNode operator = (MIROperatorNode) node;
			addIfNotNull(children, operator.getLeftExpressionNode());
			addIfNotNull(children, operator.getRightExpressionNode());
			addIfNotNull(children, operator.getConditionExpressionNode());
		}
		if (node instanceof MIRBranchingNode)
			addIfNotNull(children, ((MIRBranchingNode) node).getConditionExpressionNode());
		if (node instanceof MIROperationNode)
			children.addAll(((MIROperationNode) node).getExpressionNodeByPosition());
		if (node instanceof MIRDelimiterNode) {
			children.addAll(((MIRDelimiterNode) node).getExpressionNodeByPosition());
			addIfNotNull(children, ((MIRDelimiterNode) node).getConditionExpressionNode());
		}
		return children;
	}

	private static void addIfNotNull(List<MIRExpressionNode> list, MIRExpressionNode node) {
		if (node != null)
			list.add(node);
	}

	/**
	 * Prints single nodes (for the names of intermediate columns) and reads the function table.
	 */
	private static class NodePrinter extends MIRExpressionConverter {

		NodePrinter() {
			super(0, 0);
		}

		@Override
		protected String getElementName(MIRElement element) {
			return element.getName();
		}

		String printText(MIRExpressionNode node) {
			clearExpression();
			printNode(node);
			return getResult();
		}

		boolean isAggregation(MIROperationNode node) {
			return getFunctions().isAggregation(node.getName(), node.getExpressionNodeCount());
		}
	}
}
