package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.util.Util;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRCube;
import MITI.sdk.MIRCubeDimensionAssociation;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDimensionalRoleType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.EscapedStringTokenizer;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class that performs reverse engineering and forward engineering for ROLAP objects  
 */

public class MIRRolapLib
 {

	/**
	 * A node used to construct a graph of classes and features 
	 */
	private class Node
	{
		/** The destination nodes */
		protected ArrayList<Node> destinationNodes = new ArrayList<Node>();
		/** The largest traversal of destination nodes that have been visited from this node */
		protected int distance = 0;
	}
	
	
	/**
	 * A node to represent a class or class-like object in a graph
	 */
	private class ClassifierNode extends Node {
		/** The associated classifier */
		private MIRClassifier classifier;
		/** Constructor */
		private ClassifierNode(MIRClassifier classifier){ this.classifier = classifier; }
		
		/** The source node */
		private ClassifierNode sourceNode = null;
		/** The destination feature nodes */
		private ArrayList<FeatureNode> featureNodes = new ArrayList<FeatureNode>();
		/** If true, this node has multiple sources (due to multiple class maps being traversed to the node)
		 * The source node associated with this node is just one of the source nodes, and should be ignored */
		private boolean hasMultipleSources = false;
		
		/**
		 * Retrieve the feature node associated with the feature
		 * @param feature the feature to find 
		 * @return the node for the feature, if found, null otherwise
		 */
		private FeatureNode getFeatureNode(MIRFeature feature){
			ClassifierNode classifierNode = this;
			if(classifier != feature.getClassifier()) return null;
			for(FeatureNode featureNode : classifierNode.featureNodes){
				if(featureNode.feature == feature) return featureNode;
			}
			return null;
		}
	}
	
	/**
	 * A node to represent a feature-like object in a graph
	 */
	private class FeatureNode extends Node {
		/** The associated feature */
		private MIRFeature feature;
		/** Constructor */
		private FeatureNode(MIRFeature feature){ this.feature = feature; }
		
		/** The source node */
		private FeatureNode sourceNode = null;
	}
	
	/**
	 * A class that builds a graph data structure for analysis 
	 */
	private class GraphBuilder {
		
		/** The classifier nodes that are part of this builder */
		private ArrayList<ClassifierNode> classifierNodes = new ArrayList<ClassifierNode>(); 
		
		/**
		 * Create or obtain the classifier node for the given classifier
		 * @param classifier the MIRClassifier 
		 * @return the classifier node
		 */
		private ClassifierNode buildClassifierNode(MIRClassifier classifier){
			
			ClassifierNode classifierNode = getClassifierNode(classifier);
			if(classifierNode == null){
				classifierNode = new ClassifierNode(classifier);
				// The node is registered before its classifier maps are followed. If the maps loop
				// back, the recursive call finds this node through getClassifierNode instead of
				// recursing without end.
				classifierNodes.add(classifierNode);
				
				for(Iterator i = classifier.getSourceOfClassifierMapIterator(); i.hasNext(); ){
					MIRClassifierMap classifierMap = (MIRClassifierMap)i.next();
					MIRClassifier destinationClassifier = classifierMap.getDestinationClassifier();
					
					// skip unsupported classifier maps
					if(!isSupportedOlapClassifier(destinationClassifier)) continue;
					if(!Util.isSimpleExpression((MIRClassifierMap)classifierMap)) continue;
						
					ClassifierNode destinationClassifierNode = buildClassifierNode(destinationClassifier);
					// Every map that reaches the destination overwrites this flag, so the last map
					// processed decides it.
					destinationClassifierNode.hasMultipleSources = hasMultipleSources(classifierMap);
					
					// A map whose destination is its own source adds no edge, so the graph has no
					// self loops. When several maps reach one destination, sourceNode keeps only
					// the last one, which is why hasMultipleSources is tracked.
					if(destinationClassifierNode != classifierNode){
						classifierNode.destinationNodes.add(destinationClassifierNode);
						destinationClassifierNode.sourceNode = classifierNode;
					}
				}
				
				// Features are built only after all class maps, because buildFeatureNode follows a
				// feature map only into classifier nodes already present in destinationNodes.
				for(Iterator featureI = classifier.getFeatureIterator(); featureI.hasNext(); ){
					MIRFeature feature = (MIRFeature)featureI.next();
					buildFeatureNode(classifierNode, feature);
				}
			}
			
			return classifierNode;
		}
		
		
		/**
		 * Create or obtain the feature node for the given feature
		 * @param classifierNode the classifier node the feature is associated with (to get existing features)
		 * @param feature the MIRFeature 
		 * @return the feature node
		 */
		private FeatureNode buildFeatureNode(ClassifierNode classifierNode, MIRFeature feature){
			FeatureNode featureNode = classifierNode.getFeatureNode(feature);
			if(featureNode == null){
				featureNode = new FeatureNode(feature);
				// The feature node is registered before its maps are followed, so a cyclic feature
				// map finds the existing node.
				classifierNode.featureNodes.add(featureNode);
				
				for(Iterator i = feature.getSourceOfFeatureMapIterator(); i.hasNext(); ){
					MIRFeatureMap featureMap = (MIRFeatureMap)i.next();
					MIRFeature destinationFeature = (MIRFeature)featureMap.getDestinationFeature();
					
					// skip unsupported feature maps
					if(!isSupportedOlapFeature(destinationFeature)) continue;
					if(!Util.isSimpleExpression((MIRFeatureMap)featureMap)) continue;
					
					// skip features associated with a different classifier node
					ClassifierNode destinationClassifierNode = getClassifierNode(destinationFeature.getClassifier());
					// A feature map is followed only when its destination classifier is a direct
					// destination of this node. A classifier with no node yields null here, which
					// is never contained in the list, so the map is skipped.
					if(!classifierNode.destinationNodes.contains(destinationClassifierNode)) continue;
						
					FeatureNode destinationFeatureNode = buildFeatureNode(destinationClassifierNode, destinationFeature);
					
					if(destinationFeatureNode != featureNode){
						featureNode.destinationNodes.add(destinationFeatureNode);
						destinationFeatureNode.sourceNode = featureNode;
					}
				}
				
			}
			return featureNode;
		}
		
		
		/**
		 * Retrieve the classifier nodes that have the given classifier node as a source
		 * @param classifierNode the source classifier node
		 * @param result returns the ClassifierNode objects in this list
		 */
		private void collectClassifierNodes(ClassifierNode classifierNode, ArrayList<ClassifierNode> result){
			
			// we don't process map sources that have multiple sources
			// because they are ambiguous
			if(classifierNode.hasMultipleSources) return;
			
			ClassifierNode scanClassifierNode = classifierNode;
			
			if(isSupportedOlapClassifier(scanClassifierNode.classifier)){
				result.add(scanClassifierNode);
			}
			
			for(Node destinationNode : scanClassifierNode.destinationNodes){
				collectClassifierNodes((ClassifierNode)destinationNode, result);
			}
		}
		
		/**
		 * Retrieve the feature nodes that have the given feature node as a source
		 * @param featureNode the source feature node
		 * @param result returns the FeatureNode objects in this list
		 */
		private void collectFeatureNodes(FeatureNode featureNode, ArrayList<FeatureNode> result){
			if(isSupportedOlapFeature(featureNode.feature)){
				result.add(featureNode);
			}
			for(Node destinationFeatureNode : featureNode.destinationNodes){
				collectFeatureNodes((FeatureNode)destinationFeatureNode, result);
			}
		}
		
		
		/**
		 * Reset the distance on a Node and all subsequent destination Nodes 
		 * @param node - the Node to reset the distance of
		 */
		private void resetDistance(Node node){
			resetDistance(node, new HashSet<Node>());
		}
		
		/**
		 * Reset the distance on a Node and all subsequent destination Nodes 
		 * @param node - the Node to reset the distance of
		 * @param traversalClassifierNodes - the set of nodes that have already been processed
		 */
		private void resetDistance(Node node, Set<Node> traversalClassifierNodes){
			
			// reset the node distance
			node.distance = 0;
			traversalClassifierNodes.add(node);
						
			// reset the nodes below it
			for(Node destinationNode : node.destinationNodes){
				if(traversalClassifierNodes.contains(destinationNode)) continue;
				resetDistance(destinationNode, traversalClassifierNodes);
			}
		}
		
		/**
		 * Calculate the largest distance from the given starting node to all destination nodes
		 * @param node - the node from which to traverse the other nodes
		 */
		private void calculateDistance(Node node){
			// The start node gets distance 1 and its direct destinations 2, so any collected node
			// other than the start has a distance of at least 2.
			calculateDistance(node, 1, new HashSet<Node>());
		}
		
		/**
		 * Calculate the largest distance from the given starting node to all destination nodes
		 * @param node - the node from which to traverse the other nodes
		 * @param distance - the distance counter used to increment the distance for each step
		 * @param traversalClassifierNodes - the set of nodes that have already been processed
		 */
		private void calculateDistance(Node node, int distance, Set<Node> traversalClassifierNodes){
			
			// increment the source node distance if necessary
			node.distance = Math.max(node.distance, distance);
			// The visited set means each node is reached only once, so its distance is its depth
			// on the first depth-first path that reaches it, not on the longest path. Example:
			// with A→C listed before A→B→C, C gets 2 through A, and the later visit through B
			// skips C, so C stays 2 rather than 3.
			traversalClassifierNodes.add(node);
						
			// increment the nodes below it
			for(Node destinationNode : node.destinationNodes){
				if(traversalClassifierNodes.contains(destinationNode)) continue;
				calculateDistance(destinationNode, distance+1, traversalClassifierNodes);
			}
		}
		
		/**
		 * Find the source classifier associated with the classifier node
		 * @param classifierNode the classifier node to process
		 * @param includeMultipleSources if true, do not stop at classifier nodes with multiple sources
		 * @return the source classifier, or null if a node with multiple sources was reached
		 */
		private MIRClassifier findSourceClassifier(ClassifierNode classifierNode, boolean includeMultipleSources){
			
			// walk up the ancestors of the classifier node to find the root classifier node with just one classifier map
			ClassifierNode node = classifierNode;
			
			// With includeMultipleSources the walk follows sourceNode to the top and ignores the
			// flag. Where several maps reached a node, the result is just the last source
			// recorded.
			if(includeMultipleSources){
				while(node.sourceNode != null){
					node = node.sourceNode;
				}
			}
			else {
				// Stops at the first node flagged with multiple sources, including the start node
				// itself. In that case null is returned, because the root table of such a node is
				// ambiguous.
				while(node.hasMultipleSources == false && node.sourceNode != null){
					node = node.sourceNode;
				}
				if(node.hasMultipleSources){
					return null;
				}
			}
			
			return node.classifier;
		}
		
		/**
		 * Find the source feature associated with the feature node
		 * @param featureNode the feature node to use
		 * @return the source feature or null
		 */
		private MIRFeature findSourceFeature(FeatureNode featureNode){
			
			FeatureNode node = featureNode;
			while(node.sourceNode != null){
				node = node.sourceNode;
			}
			
			return node.feature;
		}
		
		/**
		 * Retrieve the classifier node for a given classifier
		 */
		private ClassifierNode getClassifierNode(MIRClassifier classifier){
			for(ClassifierNode classifierNode : classifierNodes){
				if(classifierNode.classifier == classifier){
					return classifierNode;
				}
			}
			return null;
		}
		
		/** Determine if the particular classifier is supported by reverse engineering */
		private boolean isSupportedOlapClassifier(MIRClassifier classifier){
			// for now, only the model elements listed below are supported
			if(classifier.getElementType() != 87
				&& classifier.getElementType() != 85
				&& classifier.getElementType() != 101
				&& classifier.getElementType() != 106) return false;
			return true;
		}
		
		/**
		 * Determine if the particular feature is supported by reverse engineering
		 * @param feature the feature to check
		 * @return false if the feature is not supported
		 */
		private boolean isSupportedOlapFeature(MIRFeature feature){
			// for now, only the model elements listed below are supported
			if(feature.getElementType() != 88
				&& feature.getElementType() != 97
				&& feature.getElementType() != 102
				&& feature.getElementType() != 105) return false;
			return true;
		}
	}
	
	
	/**
	 * Determine if multiple sources exist for a given classifier map
	 * This is used by the algorithm computing column-to-dimension attribute mappings
	 * @param classifierMap the classifier map to find multiple sources of
	 * @return true if there are multiple sources
	 */
	private boolean hasMultipleSources(MIRClassifierMap classifierMap){
		
		// A map that also lists its destination among its sources does not count that source.
		// Example: sources {T1, T2, D} with destination D give 3 - 1 = 2, so the map has multiple
		// sources. Sources {T1, D} give 1, so it does not.
		MIRClassifier destinationClassifier = classifierMap.getDestinationClassifier();
		int count = classifierMap.getSourceClassifierCount();
		if(classifierMap.containsSourceClassifier(destinationClassifier)) count--;
		return count > 1;
	}
	
	
	/**
	 * Reverse engineer the ROLAP classes
	 * @param graph the graph builder
	 * @param aClass the MIRClass to process
	 */
	private void reverseEngineerROLAPProperties(GraphBuilder graph, MIRClass aClass){
				
		// aggregate descriptions for all class mappings
		ClassifierNode classifierNode = graph.buildClassifierNode(aClass);
		// The collected nodes start at the class itself, which appears only when its element type
		// is one of the supported codes, and continue depth-first through its map destinations. A
		// node flagged with multiple sources ends that branch.
		ArrayList<ClassifierNode> classNodes = new ArrayList<ClassifierNode>();
		graph.collectClassifierNodes(classifierNode, classNodes);
		
		// The description is always replaced, even by an empty string when no mapped classifier
		// has one. Example: a classifier with physical name D1, native type X and description
		// Sales adds "D1 (X):\nSales\n". Later entries are preceded by an extra newline.
		String aClassDescription = "";
		
		for(int i=0; i< classNodes.size(); i++)
		{
			ClassifierNode classNode = classNodes.get(i);
			MIRClassifier cls1 = classNode.classifier;
			
			String clsDescription = cls1.getDescription();
			
			if(!clsDescription.isEmpty()){
				if(!aClassDescription.isEmpty()) aClassDescription += "\n";
				String tableInfo = MIRBridgeLib.getPhysicalName(cls1);
				if(!cls1.getNativeType().isEmpty()) tableInfo += " ("+ cls1.getNativeType() +")";
				aClassDescription += tableInfo + ":\n" +  clsDescription + "\n"; 
			}
		}
		
		aClass.setDescription(aClassDescription);
		
		// find the classifier node furthest from the class
		
		graph.resetDistance(classifierNode);
		graph.calculateDistance(classifierNode);
		
		// The first collected node is taken by default. A later node replaces it only with a
		// strictly greater distance, so ties keep the earlier node in depth-first order.
		ClassifierNode selectedClassNode = null;
		for(int i=0; i< classNodes.size(); i++){
			ClassifierNode classNode = classNodes.get(i);
			if(selectedClassNode == null
				|| (classNode.distance > selectedClassNode.distance && classNode.classifier.getName() != aClass.getName())){
				selectedClassNode = classNode;
			}
		}
		
		// do the migration with that node
		if(selectedClassNode != null){
			
			MIRClassifier classifier = selectedClassNode.classifier;
			
			migrateOlapRole(classifier, aClass);		
			migrateName(classifier, aClass);
		}
		
		
		// aggregate all features to modify
		// do not use the feature iterator directly because the collection of attributes will be modified
		// which causes an iteration exception
		ArrayList<MIRAttribute> attributes = new ArrayList<MIRAttribute>();
		// Every feature of a class is cast to MIRAttribute, so a class is expected to hold only
		// attributes.
		for(Iterator i = aClass.getFeatureIterator(); i.hasNext(); ){
			MIRFeature feature = (MIRFeature)i.next();
			attributes.add((MIRAttribute)feature);
		}
		
		for(int i=0; i< attributes.size(); i++){
			MIRAttribute attribute = (MIRAttribute)attributes.get(i);
			reverseEngineerROLAPProperties(graph, classifierNode, attribute);
			attribute.setDesignLevel((byte) 0); // make them exportable design objects
		}
	}
	
	
	/**
	 * Reverse engineer the ROLAP dimension attributes
	 * @param classifierNode the classifier node associated with the attribute
	 * @param attribute the attribute to transform
	 */
	private void reverseEngineerROLAPProperties(GraphBuilder graph, ClassifierNode classifierNode, MIRAttribute attribute){
		
		// aggregate descriptions for all class mappings
		FeatureNode featureNode = graph.buildFeatureNode(classifierNode, attribute);
		ArrayList<FeatureNode> featureNodes = new ArrayList<FeatureNode>();
		graph.collectFeatureNodes(featureNode, featureNodes);
	
		String aColumnDescription = "";
		
		for(int i=0; i< featureNodes.size(); i++){
			FeatureNode featNode = featureNodes.get(i);
			MIRFeature column = featNode.feature;
			
			String colDescription = column.getDescription();
			
			if(!colDescription.isEmpty()){
				if(!aColumnDescription.isEmpty()) aColumnDescription += "\n";
				String columnInfo = MIRBridgeLib.getPhysicalName(column);
				if(!column.getNativeType().isEmpty()) columnInfo += " ("+ column.getNativeType() +")";
				aColumnDescription += columnInfo + ":\n" +  colDescription + "\n"; 
			}
		}
		attribute.setDescription(aColumnDescription);
		
		graph.resetDistance(featureNode);
		graph.calculateDistance(featureNode);
		
		FeatureNode selectedColumnNode = null;
 
		for(int i=0; i< featureNodes.size(); i++){
			FeatureNode featNode = featureNodes.get(i);
			// Unlike the class case, the name test also applies to the first candidate. If every
			// collected feature has the attribute's own name, nothing is selected and the
			// attribute keeps its name.
			if((selectedColumnNode == null 
				|| featNode.distance > selectedColumnNode.distance)
				&& !featNode.feature.getName().equals(attribute.getName())) {
				
				selectedColumnNode = featNode;
			}
		}
		
		if(selectedColumnNode != null){
			
			MIRFeature column = selectedColumnNode.feature;
			migrateName(column, attribute);
		}
	}
	
	
	/**
	 * Migrate the OLAP role from the table to the MIRClass
	 * @param classifier the source MIRClassifier or MIRClass
	 * @param aClass the destination MIRClass
	 */
	private void migrateOlapRole(MIRClassifier classifier, MIRClass aClass){
		// A classifier with element type 87 is handled as a MIRDimension and only fills an empty
		// role: dimension type 0 gives role 1, any other type gives 2. Element type 85 always sets
		// role 1, overwriting the existing one. This mirrors forward engineering, where fact
		// tables get dimension type 0 and role 1.
		if(classifier.getElementType() == 87){
			MIRDimension dimension = (MIRDimension)classifier;
			
			if(aClass.getDimensionalRole() == 0){
				
				if(dimension.getType() == 0){
					aClass.setDimensionalRole((byte) 1);
				}
				else {
					aClass.setDimensionalRole((byte) 2);
				}
			}
		}
		else if(classifier.getElementType() == 85){
			aClass.setDimensionalRole((byte) 1);
		}

	}

	
	/**
	 * Perform simple migration of the name, keeping the old name as the physical name
	 * @param source the source object being migrated
	 * @param target the target object being migrated
	 */
	private void migrateName(MIRObject source, MIRModelObject target){
		// Does nothing when the names already match. The old name becomes the physical name only
		// if none is set. Exceptions are ignored, so a rejected name can leave the physical name
		// set while the name is unchanged.
		String name = source.getName();
		if(name.equals(target.getName())) return;
		
		try {
			
			// require physical name has been entered before setting logical name
			if(target.getPhysicalName().isEmpty()){
				target.setPhysicalName(target.getName());
			}
			target.setName(name);
		}
		catch(Exception ex){
			// ignore
		}
	}
	
	
	/**
	 * Retrieve the key of a class made of exactly the given attributes
	 * @param aClass the class to search
	 * @param features the list of features to search
	 * @param type the element type of the key - candidate key or foreign key
	 * @return the matching key or null
	 */
	private MIRKey getMatchingKey(MIRClass aClass, ArrayList<MIRFeature> features, short type){
		
		// Matches on element type, attribute count and containment of each feature, so attribute
		// order does not matter.
		for(Iterator i = aClass.getKeyIterator(); i.hasNext(); ){
			MIRKey key = (MIRKey)i.next();
			
			if(key.getElementType() != type) continue;
			if(key.getAttributeCount() != features.size()) continue;				
			
			boolean match = true;
			for(int j=0; j< features.size(); j++){
				if(!key.containsAttribute((MIRAttribute)features.get(j))) 
				{
					match = false;
					break;
				}
			}
			
			if(match) return key;
		}
		return null;
	}
	
	/**
	 * Create the keys and the association for a simple Join
	 * 
	 * @return the new association that was created, or null if already exists
	 */
	private MIRAssociation reverseEngineerJoin(MIRJoinRole joinRole, MIRJoinRole otherJoinRole, MIRClass aClass, MIRClass otherClass, ArrayList<MIRFeature> features, ArrayList<MIRFeature> otherFeatures)
	{
		// find the existing keys (if any)
		MIRCandidateKey candidateKey = (MIRCandidateKey) getMatchingKey(aClass, features, (short) 21);
		MIRForeignKey foreignKey = (MIRForeignKey) getMatchingKey(otherClass, otherFeatures, (short) 22);
		
		// if they already associated, then just exit (object already exists)
		if(foreignKey != null && candidateKey != null 
			&& (MIRCandidateKey) foreignKey.getCandidateKey() == candidateKey)
		{
			// Returns null only when the matching foreign key already references this candidate
			// key. A matching foreign key that points elsewhere does not stop a new foreign key
			// from being created.
			return null;
		}
		
		// if they don't exist, then create as needed
		if(candidateKey == null){
			candidateKey = new MIRCandidateKey();
			candidateKey.setUniqueKey(true);			
			aClass.addKey(candidateKey);
			for(int i=0; i< features.size(); i++){
				candidateKey.addAttribute((MIRAttribute)features.get(i));
			}
		}
		
		// create a foreign key
		foreignKey = new MIRForeignKey();
		otherClass.addKey(foreignKey);
		foreignKey.addCandidateKey(candidateKey);
		
		// features and otherFeatures are paired by index, so both lists must have the same size
		// and order.
		for(int i=0; i< otherFeatures.size(); i++){
			MIRAttribute otherAttribute = (MIRAttribute)otherFeatures.get(i);
			MIRAttribute attribute = (MIRAttribute)features.get(i);
			foreignKey.addAttribute(otherAttribute);
			MIRRelationalLib.createARNM(attribute, otherAttribute, foreignKey, false);
		}
		
		// create the association
		MIRAssociation association = new MIRAssociation();
		association.setUserDefined(false);
		association.setDesignLevel(otherClass.getDesignLevel());
		
		MIRAssociationRole leftRole = new MIRAssociationRole();
		MIRAssociationRole rightRole = new MIRAssociationRole();
		leftRole.addAssociatedClass(aClass);
		rightRole.addAssociatedClass(otherClass);
		association.addAssociationRole(leftRole);
		association.addAssociationRole(rightRole);
		foreignKey.addAssociationRole(rightRole);
		
		// set the properties of the association
		leftRole.setMultiplicity(joinRole.getMultiplicity());
		rightRole.setMultiplicity(otherJoinRole.getMultiplicity());
		association.setAggregation(false);
		leftRole.setSource(true);
		rightRole.setSource(false);
		MIRBridgeLib.setAggregationProperty((MIRAssociation)association);
		
		return association;
	}
	
	
	/**
	 * Reverse engineer a join into an association between the underlying source tables
	 * @param graph the graph builder
	 * @param join the MIRJoin being reverse engineered
	 * @return the new association, or null if the join could not be reverse engineered
	 */
	private MIRAssociation reverseEngineerJoin(GraphBuilder graph, MIRJoin join)
	{
		// Only joins with exactly two roles can become an association.
		if(join.getJoinRoleCount() != 2) return null;
		
		MIRJoinRole leftJoinRole = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole rightJoinRole = MIRBridgeLib.getRightJoinRole(join);
		if(leftJoinRole == null || rightJoinRole == null) return null;
		
		MIRClassifier cls1 = leftJoinRole.getClassifier();
		MIRClassifier cls2 = rightJoinRole.getClassifier();
		if(cls1 == null || cls2 == null) return null;
		
		// parse the join for the primary and foreign key features
		// if can't parse the join, then we can't create a simple reverse engineered relations (it's too complicated)
		ArrayList<MIRFeature> leftRoleFeatures = new ArrayList<MIRFeature>();
		ArrayList<MIRFeature> rightRoleFeatures = new ArrayList<MIRFeature>();
		if(!Util.isSimpleJoinExpression(join, leftRoleFeatures, rightRoleFeatures)) return null;
		
		// features in the jointable must associate with both classes and there must exist some
		if(leftRoleFeatures.size() == 0 || rightRoleFeatures.size() == 0) return null;
		// Left and right features are paired by index below, so unequal counts cannot form key
		// pairs.
		if(leftRoleFeatures.size() != rightRoleFeatures.size()) return null;
				
		for(int i=0; i< leftRoleFeatures.size(); i++){
			MIRFeature leftRoleFeature = (MIRFeature)leftRoleFeatures.get(i);
			MIRFeature rightRoleFeature = (MIRFeature)rightRoleFeatures.get(i);
			
			boolean leftRoleContainsFeature = cls1.containsFeature(leftRoleFeature);
			boolean rightRoleContainsFeature = cls2.containsFeature(rightRoleFeature);
			
			if(!leftRoleContainsFeature || !rightRoleContainsFeature) return null;
		}
		
		// retrieve underlying source tables
		ClassifierNode classifierNode1 = graph.getClassifierNode(cls1);
		ClassifierNode classifierNode2 = graph.getClassifierNode(cls2);
		// getClassifierNode does not build nodes. A join classifier never reached from a class
		// during the class pass has no node, and the join is skipped.
		if(classifierNode1 == null || classifierNode2 == null) return null;
		
		// Passing false makes a path through any multiple-source node return null, because its
		// root table would be ambiguous.
		MIRClassifier table1 = graph.findSourceClassifier(classifierNode1, false);
		MIRClassifier table2 = graph.findSourceClassifier(classifierNode2, false);
		if(table1 == null || table1.getElementType() != 13
			|| table2 == null || table2.getElementType() != 13){
			
			return null;
		}
				
		MIRAssociation association = null;
		
		ArrayList<MIRFeature> table1Features = new ArrayList<MIRFeature>();
		ArrayList<MIRFeature> table2Features = new ArrayList<MIRFeature>();
		
		for(int i=0; i< leftRoleFeatures.size(); i++){
			MIRFeature leftRoleFeature = leftRoleFeatures.get(i);
			MIRFeature rightRoleFeature = rightRoleFeatures.get(i);

			FeatureNode leftFeatureNode = classifierNode1.getFeatureNode(leftRoleFeature);
			FeatureNode rightFeatureNode = classifierNode2.getFeatureNode(rightRoleFeature);
			if(leftFeatureNode == null || rightFeatureNode == null) return null;
			
			MIRFeature leftFeature = graph.findSourceFeature(leftFeatureNode);
			MIRFeature rightFeature = graph.findSourceFeature(rightFeatureNode);
			if(leftFeature == null || rightFeature == null || leftFeature.getElementType() != 14
				|| rightFeature.getElementType() != 14) 
			{
				return null;
			}
			
			boolean table1ContainsFeature = table1.containsFeature(leftFeature);
			boolean table2ContainsFeature = table2.containsFeature(rightFeature);
			
			if(!table1ContainsFeature || !table2ContainsFeature) return null;
						
			// A column used twice on either side rejects the join, since a key cannot hold the
			// same attribute twice.
			if(table1Features.contains(leftFeature)
				|| table2Features.contains(rightFeature)) return null;
			
			if(!table1Features.add(leftFeature) || !table2Features.add(rightFeature)) {
				return null;
			}	
		}
		
		
		// The "many" side receives the foreign key. Left many with right one puts the candidate
		// key on table2. When both are many, no branch runs, null is returned, and the caller logs
		// the join.
		boolean table1Many = isMultiplicityMany(leftJoinRole);
		boolean table2Many = isMultiplicityMany(rightJoinRole);
		
		// perform simple foreign key creation
		if(table1Many == true && table2Many == false){
			association = reverseEngineerJoin(rightJoinRole, leftJoinRole, (MIRClass)table2, (MIRClass)table1, table2Features, table1Features);
		}

		else if(table1Many == false && table2Many == true){
			association = reverseEngineerJoin(leftJoinRole, rightJoinRole, (MIRClass)table1, (MIRClass)table2, table1Features, table2Features);
		}

		else if(table1Many == false && table2Many == false){
			
			// consider this a primary key to primary key relationship
			association = reverseEngineerJoin(leftJoinRole, rightJoinRole, (MIRClass)table1, (MIRClass)table2, table1Features, table2Features);
		}
		
		if(association != null){
			// add the association and classes to the diagram
			Iterator diagramIterator = join.getDiagramIterator();
			while(diagramIterator.hasNext()){
				MIRDiagram diagram = (MIRDiagram)diagramIterator.next();
			
				if(!diagram.containsModelElement(association)){
					diagram.addModelElement(association);
				}
				
				if(!diagram.containsModelElement(table1)){
					diagram.addModelElement(table1);
				}

				if(!diagram.containsModelElement(table2)){
					diagram.addModelElement(table2);
				}		
			}
		}
		
		return association;
	}
	
	
	/**
	 * Determine if the JoinRole is many
	 * @param joinRole the JoinRole to check
	 * @return true if the multiplicity of the JoinRole is a many multiplicity
	 */
	private boolean isMultiplicityMany(MIRJoinRole joinRole)
	{
		// Relies on decodeMultiplicity storing a "max" entry. A maximum above 1 counts as many.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		MIRBridgeLib.decodeMultiplicity(joinRole.getMultiplicity(), map);
		
		Integer maxMultiplicityInteger = (Integer)map.get("max");
		
		int maxMultiplicity = maxMultiplicityInteger.intValue();
		return maxMultiplicity > 1;
	}
	
	
	/**
	 * Reverse engineer a ROLAP model to create ROLAP objects
	 */
	public void reverseEngineerROLAPModel(MIRModel theModel) throws MIRException 
	{
		
		// collect all foreign keys in the model
		ObjectCollector collector = new ObjectCollector(new short[] {22}); 
		// Foreign key attribute links are created first. Classes are then processed into one
		// shared graph, and joins are handled last, because the join pass looks up nodes that the
		// class pass built.
		theModel.depthTraversal(collector);
		
		Set<MIRForeignKey> foreignKeySet = (Set<MIRForeignKey>)(Set)collector.getObjects();
		for(MIRForeignKey foreignKey : foreignKeySet){
			
			for(Iterator a = foreignKey.getAttributeIterator(); a.hasNext(); ){
				MIRAttribute fkAttribute = (MIRAttribute)a.next();
				MIRAttribute pkAttribute = MIRRelationalLib.getParentAttribute(fkAttribute, foreignKey);
				if(pkAttribute == null) continue;
				MIRRelationalLib.createARNM(pkAttribute, fkAttribute, foreignKey, true);
			}
		}
		
		// collect all classes in the model
		collector = new ObjectCollector(new short[] {13});  
		theModel.depthTraversal(collector);
		
		Set<MIRClass> classSet = (Set<MIRClass>)(Set)collector.getObjects();	
		
		// build the graph
		GraphBuilder graph = new GraphBuilder();
		for(MIRClass aClass : classSet){
			reverseEngineerROLAPProperties(graph, aClass);
			aClass.setDesignLevel((byte) 0); // make them exportable design objects
		}
		

		// collect all join tables in the model
		collector = new ObjectCollector(new short[] {92});
		theModel.depthTraversal(collector);
		
		Set<MIRJoin> joinTableSet = (Set<MIRJoin>)(Set)collector.getObjects();	
		// A join that cannot be converted is only logged at debug level, and processing continues
		// with the next join.
		for(MIRJoin join : joinTableSet){
            			
			// reverse engineer the join table
			
			MIRAssociation association = reverseEngineerJoin(graph, join);
			if(association == null){
                
				// error on JoinTable
                BLIB.DBG_DEBUG.log("Could not reverse engineer Join: "+ join.getName());
			}
			
			// add the association to the Join table namespace
			else {
				association.addNamespace(join.getNamespace());
			}
		}
		
		// mark all design packages in the model as not user defined
		collector = new ObjectCollector(new short[] {9});  
		theModel.depthTraversal(collector);
		
		Set<MIRDesignPackage> designPackageSet = (Set<MIRDesignPackage>)(Set)collector.getObjects();	
		for(MIRDesignPackage designPackage : designPackageSet){
			designPackage.setUserDefined(false);
		}
	}
	

	/**
	 * Perform forward engineering on the objects in a store model
	 * @return the design package holding the created ROLAP objects, or null if the model already has OLAP metadata
	 * @throws MIRException
	 */

	public MIRDesignPackage forwardEngineerROLAPObjects(MIRStoreModel storeModel, boolean forwardEngineerOptionCollapseOutriggerTables, boolean forwardEngineerOptionCollapseAllowJoinLoops,
		boolean forwardEngineerOptionAutodetectStarSchema, String forwardEngineerOptionHintFactTables, boolean forwardEngineerOptionAssumeTablesAreDimensions, boolean forwardEngineerOptionCreateCubes,
	    boolean forwardEngineerOptionSnowflakeJoinsOnly, boolean engineerVerboseMode, MIRLogger logger)
		throws MIRException 
	{
	    MIRRolapLib.ForwardEngineerROLAPObjects forwardEngineerROLAPObjects = new MIRRolapLib.ForwardEngineerROLAPObjects(storeModel,
	        forwardEngineerOptionCollapseOutriggerTables, forwardEngineerOptionCollapseAllowJoinLoops, forwardEngineerOptionAutodetectStarSchema,
	        forwardEngineerOptionHintFactTables, forwardEngineerOptionAssumeTablesAreDimensions, forwardEngineerOptionCreateCubes,
	        forwardEngineerOptionSnowflakeJoinsOnly, engineerVerboseMode, logger);
	    return forwardEngineerROLAPObjects.run();
	}
	
	
	/**
	 * Class for ForwardEngineerROLAPObjects() to track data for performing forward engineering on the model
	 * The class exists simply to break the logic that performs the transform into separate phases and store data across the phases
	 */
	private class ForwardEngineerROLAPObjects {

	    /**
	     * Each call builds a fresh instance, so per-object user data never carries over between
	     * runs.
	     */
	    private ForwardEngineerROLAPObjects(MIRStoreModel theModel, boolean forwardEngineerOptionCollapseOutriggerTables, boolean forwardEngineerOptionCollapseAllowJoinLoops,
	        boolean forwardEngineerOptionAutodetectStarSchema,String forwardEngineerOptionHintFactTables, boolean forwardEngineerOptionAssumeTablesAreDimensions, boolean forwardEngineerOptionCreateCubes,
	        boolean forwardEngineerOptionSnowflakeJoinsOnly, boolean engineerVerboseMode, MIRLogger logger){
	        this.theModel = theModel;
	        this.forwardEngineerOptionCollapseOutriggerTables = forwardEngineerOptionCollapseOutriggerTables;
	        this.forwardEngineerOptionCollapseAllowJoinLoops = forwardEngineerOptionCollapseAllowJoinLoops;
	        this.forwardEngineerOptionAutodetectStarSchema = forwardEngineerOptionAutodetectStarSchema;
	        this.forwardEngineerOptionHintFactTables = forwardEngineerOptionHintFactTables;
	        this.hintFactTables = new ArrayList<MIRClassifier>();
	        this.forwardEngineerOptionAssumeTablesAreDimensions = forwardEngineerOptionAssumeTablesAreDimensions;
	        this.forwardEngineerOptionCreateCubes = forwardEngineerOptionCreateCubes;
	        this.forwardEngineerOptionSnowflakeJoinsOnly = forwardEngineerOptionSnowflakeJoinsOnly;
	        this.engineerVerboseMode = engineerVerboseMode;
	        this.logger = logger;
	        
	        // initialize structures
	        parser = new Parser(logger);
	        
	        tables = new ArrayList<MIRClassifier>();
	        foreignKeys = new ArrayList<MIRForeignKey>();
	        columns = new ArrayList<MIRFeature>();
		
	        factTables = new ArrayList<MIRClassifier>();
	        dimensionTables = new ArrayList<MIRClassifier>();
	        attributes = new ArrayList<MIRFeature>();
	        measures = new ArrayList<MIRFeature>();
	        candidateJoinedTables = new ArrayList<JoinedTable>();
			
	        // A TreeMap with no comparator orders keys by natural ordering. MIRObject keys must
	        // therefore be mutually comparable, and lookups follow that ordering rather than
	        // equals.
	        alltables = new TreeMap<MIRObject, ObjectUserData>();
	    }
		
		
	    private MIRStoreModel theModel;
	    private MIRDesignPackage olapPackage;
	    private MIROlapSchema olapSchema;
	    private boolean forwardEngineerOptionCollapseOutriggerTables;
	    private boolean forwardEngineerOptionCollapseAllowJoinLoops;
	    private boolean forwardEngineerOptionAutodetectStarSchema;
	    private String forwardEngineerOptionHintFactTables;
	    private ArrayList<MIRClassifier> hintFactTables;
	    private boolean forwardEngineerOptionAssumeTablesAreDimensions;
	    private boolean forwardEngineerOptionCreateCubes;
    	private boolean forwardEngineerOptionSnowflakeJoinsOnly;
	    private boolean engineerVerboseMode;
	    private MIRLogger logger;
		
	    private boolean hasOLAPmetadata;
		
	    private class ObjectUserData {
	        /**
	         * isExportable is a cached tri-state: -1 unknown, 0 not exportable, 1 exportable.
	         * DWRole follows the model's dimensional role. In this class 1 is handled as fact, 2
	         * as dimension and 3 as outrigger.
	         */
	        private int   isExportable                 = -1;
	        private byte  DWRole                       = 0;
	        private ArrayList<MIRFeature> oudAttributes= new ArrayList<MIRFeature>();
	        private ArrayList<MIRFeature> oudMeasures  = new ArrayList<MIRFeature>();
	        private ArrayList<JoinedTable> oudCandidateJoinedTables = new ArrayList<JoinedTable>();
	        private ArrayList<JoinedTable> oudJoinedTables          = new ArrayList<JoinedTable>();
	        private MIRDimension dim                                = null;
	    }
		
	    private class JoinedTable {
	        private MIRForeignKey fk         = null;
	        private MIRClass      sourceTable = null;
	        private String       name       = "";
	        private String       physicalName = "";
	    }
		
	    /**
	     * This expression analyzer takes operands from partVector in order. Callers fill
	     * partVector in the order the operands appear in the operation text before calling parse,
	     * and clear it and reset partCounter afterwards.
	     */
	    private class Parser extends MIRExpressionAnalyzer {
	        private int partCounter = 0;
	        private ArrayList<MIRFeature> partVector = new ArrayList<MIRFeature>();
			
	        private Parser(MIRLogger logger) { super(logger,0,0); }
			
	        public MIRFeature getDstFeature(MIRClassifier ownerClass, LookupOptions opts) {
	            return null;
	        }

	        /**
	         * Each operand request consumes the next entry. An expression with more operands than
	         * queued entries raises IndexOutOfBoundsException.
	         */
	        public void getSrcElements(MIRElementNode expr, Collection<MIRClassifier> srcClasses, Collection<MIRElement> srcElements) {
	            // iterate over the partVector and build the collection of operands
	            srcElements.add(partVector.get(partCounter++));
	        }
	    }
		
	    private Parser                                parser;
	    private ArrayList<MIRClassifier>              tables;
	    private ArrayList<MIRForeignKey>              foreignKeys;
	    private ArrayList<MIRFeature>                 columns;
	    private ArrayList<MIRClassifier>              factTables;
	    private ArrayList<MIRClassifier>              dimensionTables;
	    private ArrayList<MIRFeature>                 attributes;
	    private ArrayList<MIRFeature>                 measures;
	    private ArrayList<JoinedTable>                candidateJoinedTables;
	    private TreeMap<MIRObject, ObjectUserData> alltables;
		
	    private MIRDesignPackage run() throws MIRException
	    {
	        // try-finally to make sure that cleanup() will always be called
	        try {
	            hasOLAPmetadata=false;
	            // Contents of the DesignPackage to process
	            for(Iterator designPackageIterator = theModel.getDesignPackageIterator(); designPackageIterator.hasNext();) {
	                retrieveModelElements((MIRDesignPackage)designPackageIterator.next());
	            }
			
	            // Returning here leaves the model without any new package. The finally block still
	            // runs cleanup.
	            if(hasOLAPmetadata)
	                return null;
			
	            BLIB.MSG_START_ROLAP_FORWARD_ENGINEERING.log();
			
	            // Hint Parse
	            parseFactTables();
			
	            // Create the Design Package
	            olapPackage = new MIRDesignPackage();
			
	            // Create the ROLAP Package (Schema)
	            olapSchema = new MIROlapSchema();
	            // The schema and design package are added to the model before any later phase
	            // runs, so they stay in the model if a later phase throws.
	            theModel.addDataPackage(olapSchema);
	            theModel.addDesignPackage(olapPackage);
			
	            // Pre Process Tables
	            preProcessTables();
 
                // The phase order matters. Roles from preProcessTables decide the
                // measure/attribute split in preProcessColumns. Fact and outrigger processing
                // reads those roles and the candidate joins. createJoins reads the dims set by
                // createDimensions. createCubes reads the joins attached to the fact dimensions.
                preProcessColumns();

                // Pre Process Joins
                preProcessJoins();
			
	            // Pre Process Fact Tables
	            preProcessFactTables();
			
	            // Create Dimensions
	            createDimensions();
			
	            // Create Joins
	            createJoins();
			
	            // Create Cubes

				if (forwardEngineerOptionCreateCubes) createCubes();
			
	            BLIB.MSG_FINISH_ROLAP_FORWARD_ENGINEERING.log();
            
                // Validation runs only at logger level 6 or above, and only when Java assertions
                // are enabled, because it sits inside an assert. A name is given to the package
                // only if it has none.
                if(logger.getLevel() >= 6){
                    if (olapPackage.getName().isEmpty()) {
                        olapPackage.setName("ROLAPEngineering");
                    }
                    assert MIRValidation.validate(olapPackage, MIRValidationLevel.BASIC);
                }
	        } finally {
	            // clean up all of the objects that were creating during the transform
	            cleanup();
	        }
	        // return the design package
	        return olapPackage;
	    }
	

	    /**
	     * Only the working lists and the user data are cleared. The package, schema and hint list
	     * stay set, and a new instance is created for each forwardEngineerROLAPObjects call.
	     */
	    private void cleanup()
	    {
            tables.clear();
            foreignKeys.clear();
            columns.clear();
            factTables.clear();
            dimensionTables.clear();
            attributes.clear();						
            measures.clear();
            candidateJoinedTables.clear();
            alltables.clear();
	    }
		
		
	    /**
	     * User data is created on first lookup, so every object queried gets an entry with role 0
	     * and unknown exportability.
	     */
	    private ObjectUserData getObjectUserData(MIRObject object) {
	        ObjectUserData oud = (ObjectUserData)alltables.get(object);
	        if(oud==null) {
	            oud = new ObjectUserData();
	            alltables.put(object,oud);
	        }
	        return oud;
	    }
		
	    /**
	     * Method for determining if an object within a model is exportable
        
		 * MIRClass is exportable unless its design level is TEMPLATE
		 */
		private boolean isExportableClass(MIRClass cl) {
            ObjectUserData oud = getObjectUserData(cl);
			if(oud.isExportable==-1) { //unknown
			    if(cl.getDesignLevel() == 1) {
				    oud.isExportable = 0;
                } else {
                    oud.isExportable = 1;
                }
            }
			boolean res = (oud.isExportable==1);
			return res;
		}

		/**
		 * Method for determining if an object within a model is exportable
             
		 * MIRSQLViewEntity is always exportable
		 */
		private boolean isExportableSQLViewEntity(MIRSQLViewEntity cl) {
            return true;
		}
		
		/**
		 * Method for determining if an object within a model is exportable
         
		 * MIRFeature is exportable unless its design level is TEMPLATE
		 * (a view attribute also requires its source feature to be exportable)
		 */
		private boolean isExportableFeature(MIRFeature fe) {
            ObjectUserData oud = getObjectUserData(fe);
			if(oud.isExportable==-1) { //unknown
                // Only element types 14 and 26 are evaluated. Other features keep -1, are
                // re-examined on every call, and are reported as not exportable.
                if(fe.getElementType()==14) {
                    if(fe.getDesignLevel()==1)
                        oud.isExportable=0;
                    else
                        oud.isExportable=1;
                } else
                if(fe.getElementType()==26 ) {
                    MIRSQLViewAttribute viewAttribute = (MIRSQLViewAttribute)fe;
                    if( viewAttribute.getDesignLevel()==1)
                        oud.isExportable=0;
                    else {
                        oud.isExportable=1;
                        // isExportable is set to 1 before recursing into the source feature. If
                        // source features form a cycle, the repeated lookup hits the cached 1 and
                        // stops instead of recursing forever.
                        if ( viewAttribute.getSourceFeature()!=null && !isExportableFeature(viewAttribute.getSourceFeature()))
                            oud.isExportable=0;
                    }
                }
            }
			return oud.isExportable==1;
        }	
		
		/**
		 * Method for determining if an object within a model is exportable
         
		 * A MIRGeneralization is exportable if its design level is not TEMPLATE, the superclass is exportable
		 * and at least one subclass is exportable
		 */
		private boolean isExportableGeneralization(MIRGeneralization ge) {
            ObjectUserData oud = getObjectUserData(ge);
			if(oud.isExportable==-1) {
                Iterator it;
                boolean allSubtypesAreTemplate = true;
                // The supertype role is read with next() without hasNext(), so a generalization is
                // expected to have one.
                if(ge.getDesignLevel()==1) {
                    oud.isExportable=0;
                } else {
                    it = ge.getSupertypeGeneralizationRoleIterator();
                    MIRGeneralizationRole ger = (MIRGeneralizationRole)it.next();
                    if(!isExportableClass((MIRClass)ger.getAssociatedClass()))
                        oud.isExportable=0;
                    else
                        oud.isExportable=1;
                }
				
                // if no subtype class is exportable, then generalization cannot be exported
				
                it = ge.getSubtypeGeneralizationRoleIterator();
                while(it.hasNext()) {
                    MIRGeneralizationRole ger = (MIRGeneralizationRole)it.next();
                    if(isExportableClass((MIRClass)ger.getAssociatedClass())) {
                        allSubtypesAreTemplate = false;
                        break;
                    }
                }
				
                // The subtype check runs even when the supertype already made the result 0. It can
                // only lower the result, never raise it.
                if(allSubtypesAreTemplate)
                    oud.isExportable=0;
            }
			boolean res = (oud.isExportable==1);
			return res;
		}
		
		/**
		 * Reads exactly two roles without checking. isExportableAssociation calls this only after
		 * confirming the role count is 2.
		 */
		private boolean mtmAssociation(MIRAssociation ass)
		{	
			Iterator it = ass.getAssociationRoleIterator();
			MIRAssociationRole r1 = (MIRAssociationRole)it.next();
			MIRAssociationRole r2 = (MIRAssociationRole)it.next();
			
			boolean res = MIRBridgeLib.isMultiplicityMany(r1) && MIRBridgeLib.isMultiplicityMany(r2);
			return res;
		}

		/**
		 * Method for determining if an object within a model is exportable
         
		 * A MIRAssociation is exportable if it has two roles, its design level is not TEMPLATE,
		 * it is not many-to-many and the classes of both roles are exportable.
		 */
		private boolean isExportableAssociation(MIRAssociation as) {
            Iterator it = as.getAssociationRoleIterator();
            ObjectUserData oud = getObjectUserData(as);
			if(oud.isExportable==-1) {
                if(as.getAssociationRoleCount()!=2)
                    oud.isExportable=0;
                else
                if(as.getDesignLevel()==1)
                    oud.isExportable=0;
                else
                if(mtmAssociation(as)) // Cannot export MtM associations
                    oud.isExportable=0;
                else {
                    MIRAssociationRole r1 = (MIRAssociationRole)it.next();
                    MIRAssociationRole r2 = (MIRAssociationRole)it.next();
                    if(!isExportableClass((MIRClass)r1.getAssociatedClass()) || !isExportableClass((MIRClass)r2.getAssociatedClass()))
                        oud.isExportable=0;
                    else
                        oud.isExportable=1;
                }
            }
			boolean res = (oud.isExportable==1);
			return res;
		}
		
		/**
		 * Method for determining if an object within a model is exportable
         
		 * A MIRKey is exportable if all of its attributes are exportable
		 */
		private boolean isExportableKey(MIRKey key) {
            Iterator it = null;
            ObjectUserData oud = getObjectUserData(key);
			if(oud.isExportable==-1) {
                // A key starts as exportable, so a key with no attributes counts as exportable.
                oud.isExportable=1;
                it = key.getAttributeIterator();
                while(it.hasNext()) {
                    MIRAttribute a = (MIRAttribute)it.next();
                    if (!isExportableFeature(a)) {
                        oud.isExportable=0;
                        break;
                    }
                }
            }
			boolean res= (oud.isExportable==1);
			return res;
		}

		/**
		 * Matches "package.table" by physical names, ignoring case, and returns the first match.
		 * The package prefix is used only when the package's physical name is not empty. Example:
		 * package DW with table SALES matches "dw.sales" but not "SALES".
		 */
		private MIRClassifier findTable(String tableName)
		{
			for(int i=0;i<tables.size(); i++)
			{				
				MIRClassifier tbl = (MIRClassifier)tables.get(i);
				
				MIRDataPackage dataPackage = tbl.getDataPackage();
				String fullPathTableName = "";
				if(dataPackage!= null && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) fullPathTableName  += MIRBridgeLib.getPhysicalName(dataPackage) +".";
				fullPathTableName  += MIRBridgeLib.getPhysicalName(tbl);

				if(fullPathTableName.compareToIgnoreCase(tableName) == 0) return(tbl);
			}
			
			return null;
		}
		
		/*
		 * Parse the hint fact table names into the list of hint fact tables
		 */
		private void parseFactTables()
		{
			
			// if no fact tables listed, then just return out now
			if(forwardEngineerOptionHintFactTables.isEmpty()) return;
			
			EscapedStringTokenizer splitTokens = new EscapedStringTokenizer(forwardEngineerOptionHintFactTables); 
			// The loop ends at the first null or empty token, so an empty entry stops parsing of
			// the rest of the list.
			for( String revTable = splitTokens.getNextToken(); revTable !=null && revTable.length() > 0; revTable = splitTokens.getNextToken())
			{
				MIRClassifier tbl = findTable(revTable);
				if(tbl != null)
				{
					hintFactTables.add(tbl);
				}
				else
				{
					// An unknown table name is only logged, and the remaining names are still
					// processed.
					BLIB.MSG_FACT_TABLE_NOT_FOUND.log(revTable);
				}
			}
			
			return ;
		}

		/**
		 * Retrieve all of the elements in a DesignPackage for processing
		 */
		private void retrieveModelElements(MIRDesignPackage aPkg) {
            // iterate over all packages
            Iterator it = aPkg.getNamespaceElementIterator();
            // Nested packages are scanned first, so their tables come before this package's own
            // tables in the list.
            while(it.hasNext()) {
                MIRNamespaceElement ne = (MIRNamespaceElement)it.next();
			    if( ne.getElementType()==9) retrieveModelElements((MIRDesignPackage)ne);
            }
		
            it = aPkg.getNamespaceElementIterator();
            while(it.hasNext()) {
                MIRNamespaceElement ne = (MIRNamespaceElement)it.next();
                // Foreign keys are gathered only from exportable classes. SQL view entities add
                // tables but no foreign keys.
                if(ne.getElementType()==13 && isExportableClass((MIRClass)ne) ) {
                    tables.add((MIRClass) ne);
                
                    Iterator mi = ((MIRClass)ne).getKeyIterator();
                    while(mi.hasNext()) {
                        MIRKey key = (MIRKey)mi.next();
                        if( key.getElementType()==22)
                            foreignKeys.add((MIRForeignKey)key);
                    }
                }
                else
                if(ne.getElementType()==25 && isExportableSQLViewEntity((MIRSQLViewEntity)ne) )
                    tables.add((MIRSQLViewEntity)ne);
                else
                if(ne.getElementType()==89 
                    || ne.getElementType()==87  
                    || ne.getElementType()==85 
                    || ne.getElementType()==148 
                    || ne.getElementType()==119 ) {
                    // The break leaves only this package's loop. Other packages are still scanned,
                    // but run returns null once the flag is set.
                    hasOLAPmetadata=true;
                    break;
                }
            }
		}
		
			
		/**
		 * Assign a dimensional role (fact, dimension or outrigger) to every table
		 */
		private void preProcessTables() {
			
            for(int i=0; i< tables.size(); i++) {
                MIRClassifier ne = (MIRClassifier)tables.get(i);
                ObjectUserData oud = getObjectUserData(ne);
			    // A role already stored in the model is copied first. Every later rule, including
			    // hints, autodetection and the dimension default, only fills in tables whose role
			    // is still 0.
			    if(ne.getElementType()==13 ) oud.DWRole=((MIRClass)ne).getDimensionalRole();
                else
                if(ne.getElementType()==25 ) oud.DWRole=((MIRSQLViewEntity)ne).getDimensionalRole();
            }

            for(int i=0; i< tables.size(); i++) {
                MIRClassifier table = (MIRClassifier)tables.get(i);
                ObjectUserData oud = getObjectUserData(table);

                String tableName = "";
                MIRDataPackage dataPackage = table.getDataPackage();
                if(dataPackage!= null && dataPackage.getElementType()==72 
                    && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) tableName  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
                tableName  += MIRBridgeLib.getQuotedPhysicalName(table);

                if(oud.DWRole!=0 && engineerVerboseMode) BLIB.MSG_TABLE_HAS_DIMENSIONAL_ROLE.log(tableName,MIRDimensionalRoleType.toString(oud.DWRole));

                // Hints apply only to tables that still have no role, so a role set in the model
                // takes precedence over a hint.
                if(oud.DWRole==0 && hintFactTables.size()>0) {
                    for ( int j=0; j < hintFactTables.size(); j++) {
                        MIRClassifier aTable = (MIRClassifier)hintFactTables.get(j);
                        if(aTable == table) {
                            if (engineerVerboseMode) BLIB.MSG_ASSUMING_TABLE_FACT_USER_INPUT.log(tableName);
                            oud.DWRole=1;
                            break;
                        }
                    } // j-loop
                } // oudRole==0
			
                // The first autodetect pass only marks fact tables. countM counts foreign keys
                // that reference this table's candidate keys, and countN counts this table's own
                // foreign keys. Example: a table with no incoming references and 3 outgoing
                // foreign keys becomes a fact table. The second pass needs these fact roles in
                // place to measure distances.
                if(oud.DWRole==0 && forwardEngineerOptionAutodetectStarSchema) {
                    if(table.getElementType()==13) {
                        MIRClass cl = (MIRClass)table;
                        int   countN = 0;
                        int   countM = 0;
                        Iterator mi = cl.getKeyIterator();
                        while(mi.hasNext()) {
                            MIRKey key = (MIRKey)mi.next();
                            if( key.getElementType()==21) countM+=((MIRCandidateKey)key).getForeignKeyCount();
                            else
                            if( key.getElementType()==22)   countN++;
                        }
                        
                        if( countM==0 && countN>=2) { // heuristics
                            if(engineerVerboseMode) BLIB.MSG_AUTODETECT_FACT_TABLE.log(tableName);
                            oud.DWRole=1;
                        }
                    } // table.getElementType()==CLASS
                } // oudRole==0 && forwardEngineerOptionAutodetectStarSchema
                }
                
            for(int i=0; i< tables.size(); i++) {
                MIRClassifier table = (MIRClassifier)tables.get(i);
                ObjectUserData oud = getObjectUserData(table);

		                    String tableName = "";
		                    MIRDataPackage dataPackage = table.getDataPackage();
                if(dataPackage!=null && dataPackage.getElementType()==72)
		                        if( !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) tableName  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
		                    tableName  += MIRBridgeLib.getQuotedPhysicalName(table);
			
                if(oud.DWRole==0 && forwardEngineerOptionAutodetectStarSchema) {
                    if(table.getElementType()==13) {
                        MIRClass cl = (MIRClass)table;
                        int   countN = 0;
                        int   countM = 0;
                        Iterator mi = cl.getKeyIterator();
                        while(mi.hasNext()) {
                            MIRKey key = (MIRKey)mi.next();
                            if( key.getElementType()==21) countM+=((MIRCandidateKey)key).getForeignKeyCount();
                            else
                            if( key.getElementType()==22)   countN++;
                        }
                        // Tables with no incoming references and 2 or more foreign keys were
                        // already made facts in the first pass. So only the cases with zero or one
                        // foreign key, or with incoming references, are left here.
                        if(countM==0 && countN==0) {
                            // no key usages
                            if(engineerVerboseMode) BLIB.MSG_AUTODETECT_DIMENSION_TABLE.log(tableName);
                            oud.DWRole=2;
                        } else
                        if(countM==0 && countN==1) {
                            oud.DWRole=2;
                            if (engineerVerboseMode) BLIB.MSG_AUTODETECT_DIMENSION_TABLE.log(tableName);
                        } else
                        if(countM>0) {
				
                            // Roles are assigned within this same loop, so a referencing table
                            // handled earlier may already have role 2 or 3, which counts as
                            // distance 0. A result of 1 means a fact table references this table
                            // directly. A result of 2 means it is reached only through unassigned
                            // tables.
                            int idist = computeFactTableDistance(cl, 0);
                            if(idist==1) {
                                if(engineerVerboseMode) BLIB.MSG_AUTODETECT_DIMENSION_TABLE.log(tableName);

                                oud.DWRole=2;
                            }
                            else
                            if(idist>=2) {
                                if (engineerVerboseMode) BLIB.MSG_AUTODETECT_OUTRIGGER_TABLE.log(tableName);
                                oud.DWRole=3;
                            } else {
                                // idist==0
                                if(engineerVerboseMode) BLIB.MSG_AUTODETECT_DIMENSION_TABLE.log(tableName);
                                oud.DWRole=2;
                            }
                        }
                    } else
                    if(table.getElementType()==25  ) {
                        if(engineerVerboseMode) BLIB.MSG_AUTODETECT_DIMENSION_TABLE.log(tableName);
                        oud.DWRole=2;
                        }
                } // oudRole==0 && forwardEngineerOptionAutodetectStarSchema
			
                // This fallback also covers tables that the autodetect passes left at 0, such as
                // class tables whose distance rules did not fire.
                if(oud.DWRole==0 && forwardEngineerOptionAssumeTablesAreDimensions) {
                    if(engineerVerboseMode) BLIB.MSG_ASSUMING_TABLE_DIMENSION_USER_INPUT.log(tableName);
                    oud.DWRole=2;
                } // oudRole==0 && forwardEngineerOptionAssumeTablesAreDimensions
            } // i-loop
        }
		
		// distance from the class to a fact table through referencing foreign keys (capped at 2)
		private int computeFactTableDistance(MIRClass cl, int step) {

			// The result is capped at 2 by starting from 2 and keeping the minimum over all
			// referencing foreign keys. A direct reference from a role 1 table gives 1. A
			// reference from a table that already has some other nonzero role gives 0. Self
			// references are ignored.
			int idist = 2;

            Iterator mi = cl.getKeyIterator();
            while(mi.hasNext()) {
                MIRKey key = (MIRKey)mi.next();
                if(key.getElementType()!=21)
                    continue;
                MIRCandidateKey cKey = (MIRCandidateKey)key;
                Iterator kt = cKey.getForeignKeyIterator();
                while(kt.hasNext()) {
                    MIRForeignKey fkey = (MIRForeignKey)kt.next();
                    MIRClass aCl = (MIRClass)fkey.getAssociatedClass();
                    if(aCl==cl)
                        continue;
                    int ijdist = 0;
                    if(getObjectUserData(aCl).DWRole==0) {
                        // At step 2 an unassigned referencing table counts as 2 without recursing.
                        // This bounds the recursion depth even when foreign keys form cycles
                        // between unassigned tables.
                        if(step>=2)
                            ijdist = 2;
                        else
                            ijdist = 1+computeFactTableDistance(aCl, step+1);
                    } else if(getObjectUserData(aCl).DWRole==1) {
                        ijdist = 1;
                    }
                    if(ijdist<idist)
                        idist = ijdist;
                }
            }
            return idist;
        }
		
		/**
		 * Retrieve the type of a feature, using the source feature of a view attribute if it has none
		 */
		private MIRType getType(MIRFeature feature) {
			MIRType type = feature.getType();
			if(type == null && feature.getElementType() == 26) {
				MIRSQLViewAttribute vAtt = (MIRSQLViewAttribute)feature;
				MIRFeature srcAtt = vAtt.getSourceFeature();
				if(srcAtt!=null) type = getType(srcAtt);
			}
			return type;
		}

		/**
		 * Split the exportable columns into measures and attributes, and the tables into fact and dimension tables
		 */
		private void preProcessColumns() {
			
			for(int i=0; i< tables.size(); i++) {
				MIRClassifier nc = (MIRClassifier)tables.get(i);
				Iterator it = nc.getFeatureByPosition().iterator();
				while(it.hasNext()) {
					MIRFeature f = (MIRFeature)it.next();
					if(isExportableFeature(f)) {
					    columns.add(f);
                    }
				}
			}
			
			for(int i=0; i< columns.size(); i++) {
				MIRFeature column = (MIRFeature)columns.get(i);
				ObjectUserData oud = getObjectUserData(column.getClassifier());
				MIRType type = getType(column);
				boolean isPartOfKey = false;
				
				// Membership in any foreign key, or in a candidate key marked unique, counts as a
				// key column. Columns in non-unique candidate keys stay measure candidates.
				if(column.getElementType()==14) {
				    Iterator it = ((MIRAttribute)column).getKeyIterator();
				    while(it.hasNext()) {
					    MIRKey key = (MIRKey)it.next();
                        if ( 22 == key.getElementType() ) {
                            isPartOfKey=true;
                            break;
                        }
                        else
                        if ( 21 == key.getElementType() && true == ((MIRCandidateKey)key).getUniqueKey() ) {
                            isPartOfKey=true;
                            break;
					    }
                    }
                }
			
                // A column becomes a measure only when its type is numeric, its table has role 1,
                // and it is either a view attribute or not part of a key. Every other column,
                // including non-numeric fact columns, becomes an attribute.
                if(type!=null && MIRBaseTypeList.isMIRNumeric(type.getDataType())) {
                    if(oud.DWRole==1 && (column.getElementType()==26 || !isPartOfKey)) {
                        if(engineerVerboseMode) {
                            String tableName = "";
                            MIRDataPackage dataPackage = column.getClassifier().getDataPackage();
                            if(dataPackage!= null && dataPackage.getElementType()==72 
                                && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) tableName  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
                            tableName  += MIRBridgeLib.getQuotedPhysicalName(column.getClassifier());
                            tableName  += ".";
                            tableName  += MIRBridgeLib.getQuotedPhysicalName(column);
                            BLIB.MSG_ASSUMING_COLUMN_MEASURE.log(logger,tableName);
                        }
                        measures.add(column);
                        oud.oudMeasures.add(column);
                        continue;
                    }
                }
			
                attributes.add(column);
                oud.oudAttributes.add(column);
                }
			
            // Tables with role 3 or role 0 land in neither list and get no dimension of their own.
            // Outrigger columns reach a dimension only through collapsing.
            for(int i=0; i< tables.size(); i++) {
                MIRClassifier table = (MIRClassifier)tables.get(i);
                ObjectUserData oud = getObjectUserData(table);
                if(oud.DWRole==1) {
                    factTables.add(table);
                } else
                if(oud.DWRole==2) {
                    dimensionTables.add(table);
                }
            }
		}

		/**
		 * Create a candidate joined table for a foreign key
		 */
		private JoinedTable createCandidateJoin(MIRForeignKey fk) {
            // Example: a foreign key on ORDERS referencing CUSTOMER gives the name
            // "ORDERS-CUSTOMER". A missing candidate key leaves the right side of the name empty.
            MIRCandidateKey cKey = (MIRCandidateKey)fk.getCandidateKey();
            MIRClass sourceTable = null;
            if(cKey!=null) sourceTable = (MIRClass)cKey.getAssociatedClass();
            MIRClass aTable = (MIRClass)fk.getAssociatedClass();
			
            JoinedTable jt = new JoinedTable();
            jt.fk              = fk;
            jt.sourceTable     = sourceTable; // note: this could be null
            
            String sname = "";
            if(sourceTable!=null) sname = sourceTable.getName();
            jt.name += aTable.getName() + "-" + sname;
            jt.physicalName += MIRBridgeLib.getPhysicalName(aTable) + "-" + MIRBridgeLib.getPhysicalName(sourceTable);
		
            return jt;
        }
		
		/**
		 * Create the candidate joined tables for all exportable foreign keys
		 */
		private void preProcessJoins() {
		
            // A foreign key with an association role is handled by the association branch even if
            // it also has a generalization role. Keys with neither role get no candidate join.
            for(int i=0; i< foreignKeys.size(); i++) {
                MIRForeignKey fk = (MIRForeignKey)foreignKeys.get(i);
			    MIRClass aTable = (MIRClass)fk.getAssociatedClass();

			    MIRCandidateKey cKey = (MIRCandidateKey)fk.getCandidateKey();
			    MIRClass sourceTable = null;
                if(cKey!=null) 
                    sourceTable = (MIRClass)cKey.getAssociatedClass();

			    MIRAssociationRole aRole = (MIRAssociationRole)fk.getAssociationRole();
                MIRAssociation  ass  = null;
                if(aRole!=null)
                    ass = (MIRAssociation)aRole.getAssociation();
				
                    MIRGeneralizationRole gRole = (MIRGeneralizationRole)fk.getGeneralizationRole();
                    MIRGeneralization gen = null;
                    if(gRole!=null)
                        gen = (MIRGeneralization)gRole.getSubtypeOfGeneralization();
			
                    if(ass!=null) {
                        if( cKey==null ||
                            !isExportableKey(fk) || !isExportableKey(cKey) ||
                            !isExportableAssociation(ass)
                        ) continue;
				
                        JoinedTable jt = createCandidateJoin(fk);
                        
                        candidateJoinedTables.add(jt);
                        ObjectUserData oud = getObjectUserData(aTable);
                        oud.oudCandidateJoinedTables.add(jt);
                    } else
                    if(gen!=null) {
                        if( cKey==null ||
                            !isExportableGeneralization(gen) || 
                            !isExportableKey(fk) || !isExportableKey(cKey) ||
                            !isExportableClass(sourceTable)
                        ) continue;
				
                        JoinedTable jt = createCandidateJoin(fk);
                        
                        candidateJoinedTables.add(jt);
                        ObjectUserData oud = getObjectUserData(aTable);
                        oud.oudCandidateJoinedTables.add(jt);
                        }
                }
		}
		
		/**
		 * Select the joined dimension tables of each fact table and collapse outrigger tables into dimensions
		 */
		private void preProcessFactTables() {
			
            // Only tables with element type 13 are examined here, so fact view entities get no
            // joined tables.
            for(int i=0; i< factTables.size(); i++) {
                MIRClassifier ct = (MIRClassifier)factTables.get(i);
                if(ct.getElementType()==13) {
                    MIRClass aTable = (MIRClass)ct;
                    ObjectUserData oud = getObjectUserData(aTable);
                    for(int f=0; f< oud.oudCandidateJoinedTables.size(); f++) {
                        JoinedTable jt = (JoinedTable)oud.oudCandidateJoinedTables.get(f);
                        MIRClass sourceTable = (MIRClass)jt.sourceTable;
                        ObjectUserData jtOud = getObjectUserData(sourceTable);
                        // Fact tables only join to sources with role 2. Joins to outriggers, to
                        // unassigned tables and to other facts are not kept.
                        if(jtOud.DWRole==2) {
                            // Is sourceTable contained in oud.oudJoinedTables ?
                            // If so, then this Join Table is currently a loop
                            int icount = 0;
                            for(int j=0; j< oud.oudJoinedTables.size(); j++) {
                                JoinedTable jTable = (JoinedTable)oud.oudJoinedTables.get(j);
                                if(jTable.sourceTable==sourceTable) {
                                    icount = 1;
                                    break;
                                }
                            }
                            // Only the first foreign key from a fact table to a given dimension
                            // table becomes a join. Later foreign keys to the same table are
                            // dropped.
                            if(icount==1) continue; 
                            oud.oudJoinedTables.add(jt);
                        } // if jtOud.DWRole==2
                    }
                }
                }
            if(!forwardEngineerOptionCollapseOutriggerTables)
                return; 
			
            for(int i=0; i< dimensionTables.size(); i++) {
                MIRClassifier ct = (MIRClassifier)dimensionTables.get(i);
                if(ct.getElementType()==13) {
                    MIRClass aTable = (MIRClass)ct;
                    ObjectUserData oud = getObjectUserData(aTable);
                    for(int f=0; f< oud.oudCandidateJoinedTables.size(); f++) {
                        JoinedTable jt = (JoinedTable)oud.oudCandidateJoinedTables.get(f);
                        MIRClass sourceTable = (MIRClass)jt.sourceTable;
                        ObjectUserData jtOud = getObjectUserData(sourceTable);
                        if(jtOud.DWRole==3) {
                            // Is sourceTable contained in oud.oudJoinedTables ?
                            // If so, then this Join Table is currently a loop
                            int icount = 0;
                            for(int j=0; j< oud.oudJoinedTables.size(); j++) {
                                JoinedTable jTable = (JoinedTable)oud.oudJoinedTables.get(j);
                                if(jTable.sourceTable==sourceTable) {
                                    icount = 1;
                                    break;
                                }
                            }
                            // When join loops are allowed, an outrigger already joined to this
                            // dimension is migrated again, and its attributes are appended once
                            // more.
                            if(icount==1 && !forwardEngineerOptionCollapseAllowJoinLoops) continue; 
                            migrateOutriggerAttributesToDimension(jt, aTable);
                        }
                    }
                }
            }
		}
		
		/**
		 * Method to migrate the outrigger to dimension
		 */
		private void migrateOutriggerAttributesToDimension(JoinedTable jt, MIRClass dimensionTable) {
			if(engineerVerboseMode) 
            {
				String dimension = "";
				MIRDataPackage dataPackage = dimensionTable.getDataPackage();
				if(dataPackage!= null && dataPackage.getElementType()==72 && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) dimension  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
				dimension  += MIRBridgeLib.getQuotedPhysicalName(dimensionTable);
				
				String otable = "";
				dataPackage = jt.sourceTable.getDataPackage();
				if(dataPackage!= null && dataPackage.getElementType()==72 && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) otable  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
				otable  += MIRBridgeLib.getQuotedPhysicalName(jt.sourceTable);
				
				BLIB.MSG_MIGRATING_OUTRIGGER_TO_DIMENSION.log(logger,otable, dimension);
			}
			
			ObjectUserData cOud = getObjectUserData(jt.sourceTable);
			ObjectUserData dOud = getObjectUserData(dimensionTable);
			
			for(int i=0; i< cOud.oudAttributes.size(); i++) {
				MIRFeature a = cOud.oudAttributes.get(i);
				dOud.oudAttributes.add(a);
			}
			
			// The joined table is recorded before the recursion below, so the loop check there
			// already sees this outrigger. A cycle of outrigger references therefore ends instead
			// of recursing forever.
			dOud.oudJoinedTables.add(jt);
			for(int f=0; f< cOud.oudCandidateJoinedTables.size(); f++) {
				JoinedTable nJt = (JoinedTable)cOud.oudCandidateJoinedTables.get(f);
				MIRClass sourceTable = (MIRClass)nJt.sourceTable;
				ObjectUserData jtOud = getObjectUserData(sourceTable);
				if(jtOud.DWRole==3) {
					// Is sourceTable contained in dOud.oudJoinedTables ?
					// If so, then this Join Table is currently a loop
					int icount = 0;
					for(int j=0; j< dOud.oudJoinedTables.size(); j++) {
						JoinedTable jTable = (JoinedTable)dOud.oudJoinedTables.get(j);
						if(jTable.sourceTable==sourceTable) {
							icount = 1;
							break;
						}
					}
					if(icount==1) continue; 
					migrateOutriggerAttributesToDimension(nJt, dimensionTable);
				}
			}
			
		}

		/**
		 * Method to create a Dimension (MIRDimension) 
		 */
		private MIRDimension createDimension(MIRClassifier table, boolean isFactTable) {
			
			if(engineerVerboseMode) 
            {
				String tableName = "";
				MIRDataPackage dataPackage = table.getDataPackage();
				if(dataPackage!= null && dataPackage.getElementType()==72 && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) tableName  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
				tableName  += MIRBridgeLib.getQuotedPhysicalName(table);
				
				if (isFactTable) BLIB.MSG_CREATING_FACT_DIMENSION.log(logger,table.getName(), tableName);
				else BLIB.MSG_CREATING_DIMENSION.log(logger,table.getName(), tableName);
			}

			MIRDimension dimension = new MIRDimension();
			dimension.setFrom(table);
			dimension.setNativeId("");
			// set dimension type
			if(isFactTable) {
				dimension.setType((byte) 0);
			} else {
				dimension.setType((byte) 2);
			}
			
			olapPackage.addNamespaceElementUniqueName(dimension,'/');
			olapSchema.addImportedNamespaceElement(dimension);
			
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			dimension.addClassifierMap(classifierMap);
			classifierMap.addDestinationClassifier(dimension);
			classifierMap.addSourceClassifier(table);
			
			return dimension;
		}
		
		/**
		 * Method to create Dimensions (MIRDimension) 
		 */
		private void createDimensions() throws MIRException {

            // Fact dimensions are created before dimension-table dimensions, and each one is
            // stored in dim for createJoins. Measures are created before attributes, so measures
            // take the lower positions.
            for(int i=0; i< factTables.size(); i++) {
                MIRClassifier table = (MIRClassifier)factTables.get(i);
                ObjectUserData oud = getObjectUserData(table);
                MIRDimension dimension = createDimension( (MIRClassifier) table, true);
                oud.dim=dimension;
                // create measures
                createMeasures( (MIRClassifier) table, dimension);
                // create attributes
                createDimensionAttributes( (MIRClassifier) table, dimension);
                }

            for(int i=0; i< dimensionTables.size(); i++) {
                MIRClassifier table = (MIRClassifier)dimensionTables.get(i);
                ObjectUserData oud = getObjectUserData(table);
                MIRDimension dimension = createDimension( (MIRClassifier) table, false);
                oud.dim=dimension;
                // create attributes
                createDimensionAttributes( (MIRClassifier) table, dimension);
            }
		}

		
		/**
		 * Method to create measures (MIRMeasure) 
		 * @param table the class or dimension to create the measures from
		 * @param dimension the destination MIRDimension for the new measures
		 * @throws MIRException
		 */
		private void createMeasures(MIRClassifier table, MIRDimension dimension)  throws MIRException {
			ObjectUserData oud = getObjectUserData(table);
			// This is the map created in createDimension, with the table as its source.
			MIRClassifierMap classifierMap = (MIRClassifierMap)dimension.getDestinationOfClassifierMap();
			
			for(int i=0; i< oud.oudMeasures.size(); i++)
			{
				// for all measure columns, convert to a Measure
				MIRFeature tableAttribute = (MIRFeature)oud.oudMeasures.get(i);
				MIRMeasure aMeasureFeature = new MIRMeasure();
				aMeasureFeature.setFrom(tableAttribute);
				aMeasureFeature.setNativeId("");
				
				dimension.addFeatureUniqueName(aMeasureFeature,'/');
				// The position is the feature count after adding, so positions start at 1 and
				// follow creation order.
				aMeasureFeature.setPosition((short)dimension.getFeatureCount());
				
				MIRType type = getType(tableAttribute);
				if(type!=null) 
					aMeasureFeature.addType(type);
				
				// create feature map
				MIRFeatureMap featureMap = new MIRFeatureMap();
				classifierMap.addFeatureMap(featureMap);
				featureMap.addDestinationFeature(aMeasureFeature);
				featureMap.addSourceFeature(tableAttribute);
				StringBuilder sb = new StringBuilder();
				sb.append("");
				String featureName = MIRBridgeLib.getPhysicalName(tableAttribute);
				// The operation is the column's physical name in double quotes, for example
				// "AMOUNT". It has one operand, which matches the single feature queued below.
				sb.append("\"").append(featureName).append("\"");
				featureMap.setOperation(sb.toString());
				
				// now create the raw expression graph structure
				parser.partVector.clear(); parser.partVector.add(tableAttribute);
				parser.partCounter = 0;  parser.parse(featureMap); 
				parser.partVector.clear(); parser.partCounter = 0;
				
				// Attributes migrated from outriggers belong to other tables, so their tables are
				// added as extra sources of the dimension's map.
				if(!classifierMap.containsSourceClassifier(tableAttribute.getClassifier()))
					classifierMap.addSourceClassifier(tableAttribute.getClassifier());
			}
		}

		/**
		 * Method to create dimension attributes (MIRDimensionAttribute) 
		 * @param table the class or dimension to create the attributes from
		 * @param dimension the destination MIRDimension for the new attributes
		 * @throws MIRException
		 */
		private void createDimensionAttributes(MIRClassifier table, MIRDimension dimension)  throws MIRException {
			ObjectUserData oud = getObjectUserData(table);
			MIRClassifierMap classifierMap = (MIRClassifierMap)dimension.getDestinationOfClassifierMap();
			
			for(int i=0; i< oud.oudAttributes.size(); i++)
            {
				
                // for all attributes, convert to a Dimension Attribute
                MIRFeature tableAttribute = (MIRFeature)oud.oudAttributes.get(i);
				
                // Example: column ID of CUSTOMER gives "ID (CUSTOMER)". This name is used only
                // when the plain name is already taken in the dimension, and addFeatureUniqueName
                // still enforces uniqueness afterwards.
                String fullName = tableAttribute.getName()+ " (" + tableAttribute.getClassifier().getName() + ")";
                MIRDimensionAttribute aDimensionFeature = new MIRDimensionAttribute();
                aDimensionFeature.setFrom(tableAttribute);
                aDimensionFeature.setNativeId("");
				
                // This check is what tells apart same-named columns gathered from collapsed
                // outriggers.
                if(dimension.getFeature(aDimensionFeature.getName())!=null) {
                    // name already used in the dimension, qualify it with the table name
                    aDimensionFeature.setName(fullName);
                }
				
                dimension.addFeatureUniqueName(aDimensionFeature,'/');
                aDimensionFeature.setPosition((short)dimension.getFeatureCount());
				
                MIRType type = getType(tableAttribute);
                if(type!=null) 
                    aDimensionFeature.addType(type);
				
                // create feature map
                MIRFeatureMap featureMap = new MIRFeatureMap();
                classifierMap.addFeatureMap(featureMap);
                featureMap.addDestinationFeature(aDimensionFeature);
                featureMap.addSourceFeature(tableAttribute);
                StringBuilder sb = new StringBuilder();
                sb.append("");
                String featureName = MIRBridgeLib.getPhysicalName(tableAttribute);
                sb.append("\"").append(featureName).append("\"");
                featureMap.setOperation(sb.toString());
				
                // now create the raw expression graph structure
                parser.partVector.clear(); parser.partVector.add(tableAttribute);
                parser.partCounter = 0;  parser.parse(featureMap); 
                parser.partVector.clear(); parser.partCounter = 0;
				
                if(!classifierMap.containsSourceClassifier(tableAttribute.getClassifier()))
                    classifierMap.addSourceClassifier(tableAttribute.getClassifier());
                }
		}
		/**
		 * Create a Join between two tables or dimensions from a joined table
		 */
		private MIRJoin createJoin(JoinedTable jt, MIRClassifier table1, MIRClassifier table2) throws MIRException {
				
			if(engineerVerboseMode) 
            {
				String tableName = "";
				MIRDataPackage dataPackage = table1.getDataPackage();
				if(dataPackage!= null && dataPackage.getElementType()==72 && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) tableName  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
				tableName  += MIRBridgeLib.getQuotedPhysicalName(table1);
				
				String tableName2 = "";
				dataPackage = table2.getDataPackage();
				if(dataPackage!= null && dataPackage.getElementType()==72 && !MIRBridgeLib.getPhysicalName(dataPackage).isEmpty()) tableName2  += MIRBridgeLib.getQuotedPhysicalName(dataPackage) +".";
				tableName2  += MIRBridgeLib.getQuotedPhysicalName(table2);
			
				BLIB.MSG_CREATING_JOIN.log(tableName, tableName2);
			}
	
            MIRForeignKey foreignKey = jt.fk;
            MIRAssociationRole aRole = (MIRAssociationRole)foreignKey.getAssociationRole();
            MIRGeneralizationRole gRole = (MIRGeneralizationRole)foreignKey.getGeneralizationRole();
			
			MIRJoin join = new MIRJoin();
			join.setName(jt.name);
			join.setPhysicalName(jt.physicalName);
			
		    MIRJoinRole theLeftJoinRole = new MIRJoinRole();
		    MIRJoinRole theRightJoinRole = new MIRJoinRole();
			join.addJoinRole(theLeftJoinRole);
			join.addJoinRole(theRightJoinRole);
			
			theLeftJoinRole.setLeft(true);
            theLeftJoinRole.addClassifier(table1);
			
			theRightJoinRole.setLeft(false);
			theRightJoinRole.addClassifier(table2);
			
			
			// The association path takes multiplicities from both roles. The join type follows the
			// two minimums: both 0 gives 1, only the left 0 gives 2, only the right 0 gives 3, and
			// neither 0 gives 0. Example: min1 = 0 and min2 = 1 give type 2.
			if(aRole!=null) {

				// Get the reverse association role
				MIRAssociationRole aRoleO = MIRBridgeLib.findReverseRole(aRole);

				// Set the multiplicity for each JoinRole
				String mul1 = aRole.getMultiplicity();
				String mul2 = aRoleO.getMultiplicity();

				HashMap<String, Integer> mulMap1 = new HashMap<String, Integer>();
				MIRBridgeLib.decodeMultiplicity(mul1, mulMap1);
				HashMap<String, Integer> mulMap2 = new HashMap<String, Integer>();
				MIRBridgeLib.decodeMultiplicity(mul2, mulMap2);

				int min1 = ((Integer) mulMap1.get("min")).intValue();
				int min2 = ((Integer) mulMap2.get("min")).intValue();	
				
				// set the new multiplicity values for each join role
				theLeftJoinRole.setMultiplicity(mul1);
				theRightJoinRole.setMultiplicity(mul2);	
				
				// Set the type of Join based on minimums
				if(min1 == 0 && min2 == 0) join.setType((byte) 1);
				else if(min1 == 0 && min2 > 0) join.setType((byte) 2);
				else if(min1 > 0 && min2 == 0) join.setType((byte) 3);
				else join.setType((byte) 0);
			}
			else if(gRole!=null) {
				// Generalization joins and joins with neither role get the same fixed
				// multiplicities and type.
				theLeftJoinRole.setMultiplicity(MIRBridgeLib.buildMultiplicity(0,MIRBridgeLib.CARD_N));
				theRightJoinRole.setMultiplicity(MIRBridgeLib.buildMultiplicity(1,1));
				join.setType((byte) 2);
			} else {
				theLeftJoinRole.setMultiplicity(MIRBridgeLib.buildMultiplicity(0,MIRBridgeLib.CARD_N));
				theRightJoinRole.setMultiplicity(MIRBridgeLib.buildMultiplicity(1,1));
				join.setType((byte) 2);
			}
			
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			join.addClassifierMap(classifierMap);
			classifierMap.addDestinationClassifier(join);
			MIRBridgeLib.addSourceClassifier(classifierMap, table1);
			MIRBridgeLib.addSourceClassifier(classifierMap, table2);
			
			// create condition
			MIRCondition condition;
			condition = new MIRCondition();
			// name the condition after the join
			condition.setName(join.getName());
			join.addFeature(condition);
			
			MIRFeatureMap	featureMap = new MIRFeatureMap();
			classifierMap.addFeatureMap(featureMap);
			featureMap.addDestinationFeature(condition);

			// now create the raw expression graph structure
			parser.partVector.clear(); parser.partCounter = 0; 

			// create the condition for joining these two tables
			StringBuilder fmap = new StringBuilder();
			MIRFeature sourceFeature1;
			MIRFeature sourceFeature2;
			
			// loop through all keys searching for matching columns
			Iterator fi = jt.fk.getAttributeIterator();
			while(fi.hasNext()) {
					MIRAttribute aCAtt = (MIRAttribute)fi.next();
					MIRAttribute aFAtt = (MIRAttribute)MIRRelationalLib.getParentAttribute( aCAtt, jt.fk);
					
					if(fmap.length() > 0) fmap.append(" AND ");
					  
					// table1 is always the foreign key side and table2 the candidate key side,
					// matching aCAtt and its parent aFAtt. When both ends are dimensions, the
					// column is replaced by the dimension attribute mapped from it.
					if(table1.getElementType()==87 && table2.getElementType()==87) {
						
						MIRDimensionAttribute aCAttD = searchDimensionAttributeImplementingColumn(aCAtt, (MIRDimension)table1);
						MIRDimensionAttribute aFAttD = searchDimensionAttributeImplementingColumn(aFAtt, (MIRDimension)table2);
						
						sourceFeature1 = aCAttD;
						sourceFeature2 = aFAttD;
						String pname = "\"" + MIRBridgeLib.getPhysicalName(table1) + "\".\""+ MIRBridgeLib.getPhysicalName(sourceFeature1) + "\"";
						fmap.append(pname);
						fmap.append(" = ");
						pname = "\"" + MIRBridgeLib.getPhysicalName(table2) + "\".\"" + MIRBridgeLib.getPhysicalName(sourceFeature2) +"\"";
						fmap.append(pname);
						
						parser.partVector.add(sourceFeature1);
						parser.partVector.add(sourceFeature2); 
					}
					else if(table1.getElementType()==13 && table2.getElementType()==13) {
						
						sourceFeature1 = aCAtt;
						sourceFeature2 = aFAtt;
						String pname = "\"" + MIRBridgeLib.getPhysicalName(table1) + "\".\"" + MIRBridgeLib.getPhysicalName(sourceFeature1) + "\"";
						fmap.append(pname);
						fmap.append(" = ");
						 pname = "\"" + MIRBridgeLib.getPhysicalName(table2) + "\".\"" + MIRBridgeLib.getPhysicalName(sourceFeature2) +"\"";
						  fmap.append(pname);
						  parser.partVector.add(sourceFeature1);
						  parser.partVector.add(sourceFeature2);
					}
				}
			
				featureMap.setOperation(fmap.toString());
				// Parsing runs once, after every operand pair has been queued for the full
				// condition.
				parser.parse(featureMap); 
				parser.partVector.clear(); parser.partCounter = 0;
			
			return join;
		}


		
		/**
		 * create Joins for all Fact Tables and any nodes in between
		 */
		private void createJoins() throws MIRException {
			
			// create joins from the joined tables of the fact and dimension tables only
            if(forwardEngineerOptionSnowflakeJoinsOnly) {
                for(int i = 0; i< factTables.size(); i++) {
                    MIRClassifier ft = (MIRClassifier)factTables.get(i);
                    ObjectUserData oud = getObjectUserData(ft);
                    MIRDimension fact = oud.dim;
				
                    // For each join table
                    for (int j=0; j<oud.oudJoinedTables.size(); j++) {
                        JoinedTable jt = (JoinedTable)oud.oudJoinedTables.get(j);
                        // Create Join
                        MIRJoin join = createJoin(jt, fact, getObjectUserData(jt.fk.getCandidateKey().getAssociatedClass()).dim);
                        olapPackage.addNamespaceElementUniqueName(join,'/');
                    }
                }
                for(int i = 0; i< dimensionTables.size(); i++) {
                    MIRClassifier ft = (MIRClassifier)dimensionTables.get(i);
                    ObjectUserData oud = getObjectUserData(ft);
                    MIRDimension dim = oud.dim;
				
                    // For each join table
                    for (int j=0; j<oud.oudJoinedTables.size(); j++) {
                        JoinedTable jt = (JoinedTable)oud.oudJoinedTables.get(j);
				
                        MIRForeignKey fk = (MIRForeignKey)jt.fk;
                        MIRCandidateKey cKey = (MIRCandidateKey)fk.getCandidateKey();
                        // create Join
                        MIRJoin join = createJoin(jt, (MIRClassifier)fk.getAssociatedClass(), (MIRClassifier)cKey.getAssociatedClass());
                        olapPackage.addNamespaceElementUniqueName(join,'/');

                        dim.addJoin(join);
                    }
                }
            } else {
                // Without the snowflake option, every candidate join between the raw tables is
                // created, whatever the table roles. None of these joins is attached to a
                // dimension.
                for(int i = 0; i< tables.size(); i++) {
                    MIRClassifier ft = (MIRClassifier)tables.get(i);
                    ObjectUserData oud = getObjectUserData(ft);
				
                    // For each join table
                    for (int j=0; j<oud.oudCandidateJoinedTables.size(); j++) {
                        JoinedTable jt = (JoinedTable)oud.oudCandidateJoinedTables.get(j);
                        // Create Join
                        MIRJoin join = createJoin(jt, (MIRClassifier)jt.fk.getAssociatedClass(), (MIRClassifier)jt.sourceTable);
                        olapPackage.addNamespaceElementUniqueName(join,'/');
                    }
                }
            }
        }
		
		private MIRDimensionAttribute searchDimensionAttributeImplementingColumn(MIRAttribute ca, MIRDimension dim) {
			
			// Returns the first attribute with element type 88 whose map is simple and whose first
			// source is exactly this column, or null if there is none.
			for(Iterator fi = dim.getFeatureIterator(); fi.hasNext(); ) {
				MIRFeature f = (MIRFeature)fi.next();
				if(f.getElementType()==88 && f.getDestinationOfFeatureMap() != null) {
					
					MIRFeatureMap featureMap = f.getDestinationOfFeatureMap();
					MIRFeature syf = (MIRFeature)featureMap.getSourceFeatureIterator().next();
					if(syf!=null && syf==ca && Util.isSimpleExpression(featureMap)) {
						return (MIRDimensionAttribute)f;
					}
				}
			}
			return null;
		}
		/**
		 * Method used to create a Cube from a Dimension
		 */
		private void createCubes() throws MIRException {
			
			// Cubes are built only from dimensions with type 0, which createDimension gives to
			// fact tables. They are added to the package after the loop, because adding them while
			// iterating over the package's namespace elements would change the collection being
			// iterated.
			ArrayList<MIRCube> cubes = new ArrayList<MIRCube>();
			
			// for every fact dimension, create a cube
			for(Iterator i = olapPackage.getNamespaceElementIterator(); i.hasNext(); ) {
				MIRNamespaceElement ne = (MIRNamespaceElement) i.next();
				if(ne.getElementType()!=87)
					continue;
				if(0 != ((MIRDimension)ne).getType()) {
					// this is not a Fact Dimension
					continue;					
				}
				MIRDimension theDimension = (MIRDimension)ne;
				
				if(engineerVerboseMode) BLIB.MSG_CREATING_CUBE.log(logger,theDimension.getName());
				
				// Create Cube
				MIRCube cube = new MIRCube();
				cube.setFrom(theDimension);
				// The cube gets design level 1, which the exportability checks in this class treat
				// as a template.
				cube.setDesignLevel((byte) 1);
				cubes.add(cube);
				
				// Create Dimension Class Map
				MIRClassifierMap classMap = new MIRClassifierMap();
				cube.addClassifierMap(classMap);
				classMap.addDestinationClassifier(cube);
				classMap.addSourceClassifier(theDimension);
				
				// Create a Feature Map and Measures
				Iterator fi = theDimension.getFeatureIterator();
				while(fi.hasNext()) {
					MIRFeature fe = (MIRFeature)fi.next();
					if(fe.getElementType()!=97)
						continue;
					MIRMeasure cm = (MIRMeasure)fe;
					// The copy gets its type added explicitly, and it is mapped back to the source
					// measure through a quoted-name operation such as "AMOUNT".
					MIRMeasure ncm = new MIRMeasure(cm);
					ncm.addType(cm.getType());
					cube.addFeature(ncm);
					
					// Create Feature Map
					MIRFeatureMap fm = new MIRFeatureMap();
					fm.addSourceFeature(cm);
					fm.addDestinationFeature(ncm);
					classMap.addFeatureMap(fm);
					String fop = "";
					
					fop += "\""+ MIRBridgeLib.getPhysicalName(cm) +"\"";
					
					fm.setOperation(fop);
					
					// now create the raw expression graph structure
					parser.partVector.clear(); parser.partVector.add(cm);
					parser.partCounter = 0;  parser.parse(fm); 
					parser.partVector.clear(); parser.partCounter = 0;
				}
				
				// Now, find the Join Classes. 
				Iterator ji = theDimension.getAssociatedJoinRoleIterator();
				// For each join role on the fact dimension, the dimension at the other end of the
				// join becomes a cube dimension. A join with a single role uses that role for both
				// ends.
				while(ji.hasNext()) {
					MIRJoinRole jr = (MIRJoinRole)ji.next();
					MIRJoin join = jr.getJoin();
					MIRDimension aDimension = null;
					Iterator jri = join.getJoinRoleIterator();
					MIRJoinRole jr1 = (MIRJoinRole)jri.next();
					// A join with one role pairs that role with itself, so aDimension is its own
					// classifier.
					MIRJoinRole jr2 = jri.hasNext() ? (MIRJoinRole)jri.next() : jr1;
					if(jr1==jr)	
						aDimension = (MIRDimension)jr2.getClassifier();
					else 
						aDimension = (MIRDimension)jr1.getClassifier();
					MIRCubeDimensionAssociation cda = new MIRCubeDimensionAssociation();
					cda.setName(aDimension.getName());
					cda.addCube ((MIRCube)(cube));
					cda.addDimension(aDimension);
					cube.addJoin(join);
			}//for
			}//for
			
			// associate cubes only at the end
			for(int i=0; i< cubes.size(); i++){
				MIRCube cube = (MIRCube)cubes.get(i);
				olapPackage.addNamespaceElementUniqueName(cube,'/');
				olapSchema.addImportedNamespaceElement(cube);
			}
		}

	}

 }
