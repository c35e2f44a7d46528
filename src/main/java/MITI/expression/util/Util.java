package MITI.expression.util;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shape tests on the expressions the analyzer attaches to maps.
 */
public final class Util {

	/** Statement type of a plain scalar expression (its single child is the root). */
	private static final int STATEMENT_EXPRESSION = 0;
	/** Statement type of a statement that only references root nodes of another expression. */
	private static final int STATEMENT_REFERENCE = 4;

	private Util() {
	}

	/**
	 * @return true if the feature map just passes its single source feature through: no expression and no
	 *         operation (or an operation naming that feature), or an expression that is a single element reference
	 */
	public static boolean isSimpleExpression(MIRFeatureMap featureMap) {
		if (featureMap == null || featureMap.getSourceFeatureCount() != 1)
			return false;
		MIRFeature source = featureMap.getSourceFeatures().first();
		MIRExpression expression = featureMap.getExpression();
		if (expression == null)
			return isPlainName(featureMap.getOperation(), source.getName(), source.getPhysicalName());
		MIRExpressionNode root = getSingleRoot(expression);
		if (!(root instanceof MIRElementNode))
			return false;
		MIRElement element = getReferencedElement((MIRElementNode) root);
		return element == null || element instanceof MIRFeature;
	}

	/**
	 * @return true if the classifier map passes its source classifier(s) through without a query: no expression and
	 *         no operation (or an operation naming a source), or an expression that is a single element reference
	 */
	public static boolean isSimpleExpression(MIRClassifierMap classifierMap) {
		if (classifierMap == null || classifierMap.getSourceClassifierCount() == 0)
			return false;
		MIRExpression expression = classifierMap.getExpression();
		if (expression == null) {
			String operation = classifierMap.getOperation();
			if (operation.trim().isEmpty())
				return true;
			for (MIRClassifier source : classifierMap.getSourceClassifiers())
				if (isPlainName(operation, source.getName(), source.getPhysicalName()))
					return true;
			return false;
		}
		MIRExpressionNode root = getSingleRoot(expression);
		if (!(root instanceof MIRElementNode))
			return false;
		MIRElement element = getReferencedElement((MIRElementNode) root);
		return element == null || element instanceof MIRClassifier;
	}

	/**
	 * Tells whether the join condition is a conjunction (AND) of equalities between plain columns, and gives the
	 * columns pairwise: a column of the left join role's classifier in left, its partner in right (in the order
	 * written when the classifiers do not tell). The condition is the expression of the feature map whose
	 * destination is a {@link MIRCondition} feature of the join. The lists are left unchanged when false.
	 */
	public static boolean isSimpleJoinExpression(MIRJoin join, List<MIRFeature> left, List<MIRFeature> right) {
		if (join == null)
			return false;
		// the left role is the one flagged Left, else the first one
		MIRJoinRole leftRole = null;
		MIRJoinRole rightRole = null;
		for (MIRJoinRole role : join.getJoinRoles())
			if (role.getLeft() && leftRole == null)
				leftRole = role;
		for (MIRJoinRole role : join.getJoinRoles()) {
			if (role == leftRole)
				continue;
			if (leftRole == null)
				leftRole = role;
			else if (rightRole == null)
				rightRole = role;
		}
		MIRClassifier leftClassifier = (leftRole != null) ? leftRole.getClassifier() : null;
		MIRClassifier rightClassifier = (rightRole != null) ? rightRole.getClassifier() : null;
		List<MIRExpressionNode> roots = new ArrayList<MIRExpressionNode>();
		for (MIRFeature feature : join.getFeatures()) {
			if (!(feature instanceof MIRCondition))
				continue;
			MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
			if (featureMap == null || featureMap.getExpression() == null)
				return false;
			if (!collectRoots(featureMap.getExpression(), roots))
				return false;
		}
		if (roots.isEmpty())
			return false;
		List<MIRFeature> lefts = new ArrayList<MIRFeature>();
		List<MIRFeature> rights = new ArrayList<MIRFeature>();
		for (MIRExpressionNode root : roots)
			if (!collectEqualities(root, leftClassifier, rightClassifier, lefts, rights))
				return false;
		if (lefts.isEmpty())
			return false;
		left.addAll(lefts);
		right.addAll(rights);
		return true;
	}

	/**
	 * @return the node a reference leads to: the root a single-reference statement points to, or the expression node
	 *         the last name part of an element node refers to, followed as long as there is such a reference
	 */
	public static MIRExpressionNode getRefNode(MIRExpressionNode node) {
		Set<MIRExpressionNode> seen = new HashSet<MIRExpressionNode>();
		while (node != null && seen.add(node)) {
			MIRExpressionNode next = null;
			if (node instanceof MIRStatementNode) {
				MIRStatementNode statement = (MIRStatementNode) node;
				if (statement.getStatementType() == STATEMENT_REFERENCE && statement.getReferencedExpressionNodeCount() == 1)
					next = statement.getReferencedExpressionNodes().first();
			}
			else if (node instanceof MIRElementNode) {
				MIRElement element = getReferencedElement((MIRElementNode) node);
				if (element instanceof MIRExpressionNode)
					next = (MIRExpressionNode) element;
			}
			if (next == null)
				return node;
			node = next;
		}
		return node;
	}

	/**
	 * @return the root node of an expression made of one statement with one root, references followed, or null
	 */
	private static MIRExpressionNode getSingleRoot(MIRExpression expression) {
		List<MIRExpressionNode> roots = new ArrayList<MIRExpressionNode>();
		if (expression.getStatementNodeCount() != 1 || !collectRoots(expression, roots) || roots.size() != 1)
			return null;
		return roots.get(0);
	}

	/**
	 * Adds the roots of the scalar statements of the expression (references followed).
	 *
	 * @return false if a statement is something else (a query, an update...)
	 */
	private static boolean collectRoots(MIRExpression expression, List<MIRExpressionNode> roots) {
		for (MIRStatementNode statement : expression.getStatementNodes()) {
			if (statement.getStatementType() == STATEMENT_REFERENCE) {
				for (MIRExpressionNode node : statement.getReferencedExpressionNodes())
					roots.add(getRefNode(node));
			}
			else if (statement.getStatementType() == STATEMENT_EXPRESSION) {
				for (MIRExpressionNode node : statement.getExpressionNodeByPosition())
					roots.add(getRefNode(node));
			}
			else
				return false;
		}
		return true;
	}

	private static boolean collectEqualities(MIRExpressionNode node, MIRClassifier leftClassifier,
			MIRClassifier rightClassifier, List<MIRFeature> lefts, List<MIRFeature> rights) {
		node = getRefNode(node);
		if (!(node instanceof MIROperatorNode))
			return false;
		MIROperatorNode operator = (MIROperatorNode) node;
		String name = operator.getName().trim();
		if ("AND".equalsIgnoreCase(name))
			return collectEqualities(operator.getLeftExpressionNode(), leftClassifier, rightClassifier, lefts, rights)
					&& collectEqualities(operator.getRightExpressionNode(), leftClassifier, rightClassifier, lefts, rights);
		if (!"=".equals(name))
			return false;
		MIRFeature a = getColumn(operator.getLeftExpressionNode());
		MIRFeature b = getColumn(operator.getRightExpressionNode());
		if (a == null || b == null)
			return false;
		if (a.getClassifier() == rightClassifier && b.getClassifier() == leftClassifier && leftClassifier != rightClassifier) {
			MIRFeature swap = a;
			a = b;
			b = swap;
		}
		lefts.add(a);
		rights.add(b);
		return true;
	}

	/**
	 * @return the feature a plain column reference refers to, or null
	 */
	private static MIRFeature getColumn(MIRExpressionNode node) {
		node = getRefNode(node);
		if (!(node instanceof MIRElementNode))
			return null;
		List<MIRElementNamePart> parts = ((MIRElementNode) node).getElementNamePartByPosition();
		if (parts.isEmpty())
			return null;
		for (MIRElement element : parts.get(parts.size() - 1).getReferencedElements())
			if (element instanceof MIRFeature)
				return (MIRFeature) element;
		return null;
	}

	private static MIRElement getReferencedElement(MIRElementNode node) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		if (parts.isEmpty())
			return null;
		MIRElementNamePart last = parts.get(parts.size() - 1);
		return (last.getReferencedElementCount() > 0) ? last.getReferencedElements().first() : null;
	}

	/**
	 * @return true if the text is empty or a plain, possibly qualified and quoted, name whose last part is one of the
	 *         names given
	 */
	private static boolean isPlainName(String text, String name, String physicalName) {
		String value = (text == null) ? "" : text.trim();
		if (value.isEmpty())
			return true;
		String last = lastNamePart(value);
		if (last == null)
			return false;
		return last.equalsIgnoreCase(name) || (!physicalName.isEmpty() && last.equalsIgnoreCase(physicalName));
	}

	/**
	 * @return the last part of a dotted name whose parts are identifiers or quoted ("..", [..], `..`), else null
	 */
	private static String lastNamePart(String text) {
		String last = null;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end;
			if (c == '"' || c == '[' || c == '`') {
				char close = (c == '[') ? ']' : c;
				end = text.indexOf(close, i + 1);
				if (end < 0)
					return null;
				last = text.substring(i + 1, end);
				end++;
			}
			else {
				end = i;
				while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "_$#@".indexOf(text.charAt(end)) >= 0))
					end++;
				if (end == i)
					return null;
				last = text.substring(i, end);
			}
			if (end == text.length())
				return last;
			if (text.charAt(end) != '.')
				return null;
			i = end + 1;
		}
		return null;
	}
}
