/*
 * Turns each join in the model whose condition is a chain of AND-ed comparisons into a join
 * relationship between the classifiers that ultimately supply each side's data. run gathers the
 * joins in one traversal and hands each to processJoin. processJoin resolves each side's
 * classifier back through single-source simple classifier maps to a classifier that has a data
 * package, and splits the condition into its non-AND operator nodes. It then traces the features
 * of each operand back through simple feature maps to features of such classifiers. Feature pairs
 * that fall on opposite sides become join conditions. A relationship with the same classifiers and
 * condition text is reused rather than duplicated.
 */
package MITI.BiBridgeLib;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.MIRStatementNodeType;
import MITI.expression.util.Util;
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
import MITI.sdk.MIRJoinCondition;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class JoinProcessor {
	/**
	 * The model whose joins are read and to which new join relationships are attached.
	 */
	private MIRStoreModel model;

	public JoinProcessor(MIRStoreModel model) {
		this.model = model;
	}

	/**
	 * Joins are collected by type code 92 in one depth traversal before any of them is processed.
	 */
	public void run() throws MIRException {
		// collect all joins of the model
		ObjectCollector collector = new ObjectCollector(new short[] { 92 });
		model.depthTraversal(collector);
		for (MIRJoin join : (Set<MIRJoin>) collector.getObjects()) {
			processJoin(join);
		}
	}

	/**
	 * A join with zero or several features yields null, so processJoin skips it even if one of
	 * those features is a condition.
	 */
	private MIRCondition getCondition(MIRJoin join) {
		if (join.getFeatureCount() != 1) {
			// exactly one condition expected
			// condition is also feature
			return null;
		}
		Iterator featureIterator = join.getFeatureIterator();
		while (featureIterator.hasNext()) {
			MIRFeature feature = (MIRFeature) featureIterator.next();
			if (feature instanceof MIRCondition) {
				return (MIRCondition) feature;
			}
		}
		return null;
	}

	/**
	 * Any missing piece, whether a role, a classifier, a connection classifier, the condition, its
	 * feature map or its expression, ends processing silently and leaves the join unchanged.
	 */
	private void processJoin(MIRJoin join) throws MIRException {
		// both join sides must resolve to connection classifiers
		MIRJoinRole	leftJoinRole = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole	rightJoinRole = MIRBridgeLib.getRightJoinRole(join);
		if ((leftJoinRole == null) || (rightJoinRole == null)) return;
		
		MIRClassifier leftClassifier = leftJoinRole.getClassifier();
		MIRClassifier rightClassifier = rightJoinRole.getClassifier();
		if ((leftClassifier == null) || (rightClassifier == null)) return;
		
		MIRClassifier leftConnectionClassifier = getConnectionClassifier(leftClassifier);
		MIRClassifier rightConnectionClassifier = getConnectionClassifier(rightClassifier);
		if ((leftConnectionClassifier == null) || (rightConnectionClassifier == null)) return;

		MIRCondition condition = getCondition(join);
		if (condition == null) return;

		// The condition's destination feature map supplies both the operation text and the parsed
		// expression. The text is stored on the relationship and used to match existing ones.
		MIRFeatureMap conditionFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition, false);
		if (conditionFeatureMap == null) return;
		String conditionBody = conditionFeatureMap.getOperation();
		MIRExpression conditionExpression = conditionFeatureMap.getExpression();
		if (conditionExpression == null) return;
		
		List operatorNodes = new ArrayList();
		// Each expression root is split on AND, so "a = b AND c = d" yields the two nodes "a = b"
		// and "c = d".
		for (MIRStatementNode n: (SortedSet<MIRStatementNode>)conditionExpression.getStatementNodes()) {
			if (n.getStatementType() != MIRStatementNodeType.EXPRESSION) continue;
			for (MIRExpressionNode rootNode: (SortedSet<MIRExpressionNode>)n.getExpressionNodes()) {
				if (!(rootNode instanceof MIROperatorNode)) continue;
				collectBooleanOperatorNodes((MIROperatorNode)rootNode, operatorNodes);
			}
		}
		
		List joinConditions = new ArrayList();
		// Both operands' features are traced to connection features, and each cross pair is
		// oriented so the left feature belongs to the left classifier. For "o.id = c.oid" with
		// o.id on the right classifier, the condition becomes (c.oid, o.id).
		for (MIROperatorNode node : (List<MIROperatorNode>)operatorNodes) {
			List leftFeatures = collectFeatures(node.getLeftExpressionNode());
			List rightFeatures = collectFeatures(node.getRightExpressionNode());
			List leftConnectionFeatures = getConnectionFeatures(leftFeatures);
			List rightConnectionFeatures = getConnectionFeatures(rightFeatures);
			for (MIRFeature leftFeature : (List<MIRFeature>) leftConnectionFeatures) {
				for (MIRFeature rightFeature : (List<MIRFeature>) rightConnectionFeatures) {
					if (leftConnectionClassifier.containsFeature(leftFeature) && rightConnectionClassifier.containsFeature(rightFeature)) {
						createJoinCondition(leftFeature, rightFeature, joinConditions);
						// When both sides resolve to the same classifier, both tests can hold;
						// this continue keeps the pair from also being added in reverse.
						continue;
					}
					if (leftConnectionClassifier.containsFeature(rightFeature) && rightConnectionClassifier.containsFeature(leftFeature)) {
						createJoinCondition(rightFeature, leftFeature, joinConditions);
						continue;
					}
				}
			}
		}
		// A join with no matching feature pairs produces no relationship.
		if (joinConditions.isEmpty())
			return;
		
		// find exising join relationship
		MIRJoinRelationship joinRelationship =
			lookupExistingJoinRelationship(leftConnectionClassifier, rightConnectionClassifier, conditionBody);
		if (joinRelationship == null) {
			// create a new join relationship
			joinRelationship = new MIRJoinRelationship();
			joinRelationship.setType(getJoinType(join));
			joinRelationship.setCondition(conditionBody);
			joinRelationship.addLeftClassifier(leftConnectionClassifier);
			joinRelationship.addRightClassifier(rightConnectionClassifier);
			for (MIRJoinCondition _join_condition : (List<MIRJoinCondition>)joinConditions) {
				joinRelationship.addJoinCondition(_join_condition);
			}
		} else {
			// An equal relationship already exists, so the freshly built conditions are deleted
			// and the existing relationship's conditions stay as they are.
			for (MIRJoinCondition _join_condition : (List<MIRJoinCondition>)joinConditions) {
				_join_condition.delete();
			}
			
		}
	}

	/**
	 * Searches only relationships with the given classifier on the left, matching the right
	 * classifier by identity and the condition text by equality, so a relationship stored with its
	 * sides reversed is not found.
	 */
	private MIRJoinRelationship
		lookupExistingJoinRelationship(MIRClassifier leftConnectionClassifier,
									   MIRClassifier rightConnectionClassifier,
									   String conditionBody) {
		for (MIRJoinRelationship joinRelationship : (SortedSet<MIRJoinRelationship>)leftConnectionClassifier.getLeftOfJoinRelationships()) {
			if ((joinRelationship.getRightClassifier() == rightConnectionClassifier) &&
				(joinRelationship.getCondition().equals(conditionBody))) {
				return joinRelationship;
			}
		}
		return null;
	}
	
	
	
	/**
	 * Repeated comparisons such as "a = b AND a = b" yield a single condition, because pairs are
	 * compared by feature identity in the same order.
	 */
	private void createJoinCondition(MIRFeature leftFeature, MIRFeature rightFeature, List<MIRJoinCondition> joinConditions) {
		MIRJoinCondition joinCondition = null;
		for (MIRJoinCondition jc : joinConditions) {
			if (jc.getLeftFeature() == leftFeature && jc.getRightFeature() == rightFeature) {
				joinCondition = jc;
				break;
			}
		}
		if (joinCondition == null) {
			joinCondition = new MIRJoinCondition();
			joinCondition.addLeftFeature(leftFeature);
			joinCondition.addRightFeature(rightFeature);
			joinConditions.add(joinCondition);
		}
	}

	/**
	 * Copies the type code unchanged except that 2 becomes 1; any value outside 0 to 4 maps to 0.
	 */
	private byte getJoinType(MIRJoin join) {
		switch (join.getType()) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 1;
		case 3:
			return 3;
		case 4:
			return 4;
		}
		return 0;
	}

	/**
	 * Gathers every feature referenced by any name part of any node of type code 111 beneath the
	 * given node; a null operand gives an empty list.
	 */
	private List<MIRFeature> collectFeatures(MIRExpressionNode expressionNode) throws MIRException {
		List features = new ArrayList();
		if (expressionNode != null) {
			// collect all element nodes below the expression node
			ObjectCollector collector = new ObjectCollector(new short[] { 111 });
			expressionNode.depthTraversal(collector);
			for (MIRElementNode node : (Set<MIRElementNode>) collector.getObjects()) {
				for (MIRElementNamePart part : (SortedSet<MIRElementNamePart>) node.getElementNameParts()) {
					for (MIRElement element : (SortedSet<MIRElement>) part.getReferencedElements()) {
						if (element instanceof MIRFeature)
							features.add(element);
					}
				}
			}
		}
		return features;
	}

	/**
	 * Recursion stops at features whose classifier has a data package; features with no map or a
	 * non-simple map are dropped. A feature mapped simply from feature F of such a classifier
	 * yields F.
	 */
	private List<MIRFeature> getConnectionFeatures(Collection<MIRFeature> features) {
		List connectionFeatures = new ArrayList();
		for (MIRFeature feature : features) {
			if (isConnectionClassifier(feature.getClassifier())) {
				connectionFeatures.add(feature);
				continue;
			}
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, false);
			if ((featureMap != null) && (Util.isSimpleExpression(featureMap))) { // what about continuous assignments?
				connectionFeatures.addAll(getConnectionFeatures(featureMap.getSourceFeatures()));
			}
		}
		return connectionFeatures;
	}

	/**
	 * A classifier counts as a connection classifier exactly when it belongs to a data package.
	 */
	private boolean isConnectionClassifier(MIRClassifier classifier) {
		if (classifier.getDataPackage() != null) return true;
		return false;
	}

	/**
	 * Recursion follows only simple classifier maps with exactly one source classifier; no map, a
	 * non-simple map, or zero or several sources gives null.
	 */
	private MIRClassifier getConnectionClassifier(MIRClassifier classifier) {
		if (isConnectionClassifier(classifier)) return classifier;
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, false);
		if ((classifierMap != null) && Util.isSimpleExpression(classifierMap)) { // what about continuous mapping?
			Collection classifierMapClassifiers = classifierMap.getSourceClassifiers();
			if (classifierMapClassifiers.size() == 1) {
				return getConnectionClassifier((MIRClassifier) classifierMapClassifiers.iterator().next());
			}
		}
		return null;
	}
	
	/**
	 * Only nodes named "AND" are descended into, and every other operator node is added as a leaf.
	 * Non-operator nodes, including null children, are ignored. The comparison is case-sensitive,
	 * so "and" is kept as a leaf.
	 */
	private void collectBooleanOperatorNodes(MIRExpressionNode node, List<MIROperatorNode> operatorNodes) {
		if (node instanceof MIROperatorNode) {
			MIROperatorNode opNode = (MIROperatorNode)node;
			String opName = opNode.getName();
			MIRExpressionNode leftNode = opNode.getLeftExpressionNode();
			MIRExpressionNode rightNode = opNode.getRightExpressionNode();
			if (opName.equals("AND")) {
				collectBooleanOperatorNodes(leftNode, operatorNodes);
				collectBooleanOperatorNodes(rightNode, operatorNodes);
			}
			else operatorNodes.add(opNode);
		}
	}

}
