/*
 * Rewrites aggregation transformations so that complex expressions sit outside them.
 * simplifyAggregation parses each aggregation with a GroupByExpressionAnalyzer and deletes feature
 * maps whose output is not used. When a complex expression is found, the aggregation is replaced
 * by a new one, with an expression transformation inserted before it for the analyzer's expression
 * maps and another after it for its aggregate expression maps. Every feature copied between the
 * old and new data sets goes through one FeatureMapper owned by the processor instance. rewire
 * then uses that shared mapping to stitch features that have no source. checkAggregations runs
 * last and adds pass-through sources to each group-by condition.
 */
package MITI.converter.etl;

import MITI.converter.etl.expression.AbstractExpressionAnalyzer;
import MITI.converter.etl.expression.GroupByExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

/**
 * Instances are created only inside simplifyAggregation, and one instance serves every aggregation
 * of a model. The model field is where new transformations and classifier maps are registered, and
 * the mapper field links the feature copies made by all the private builders.
 */
public class MIREtlModelProcessor {

	private MIRDiModel model;
	
	/**
	 * Every builder obtains its feature-map endpoints through this mapper's getOrAdd. rewire and
	 * getSourceFeatureFor rely on getOriginalFeatureFromCopy to match features across the newly
	 * inserted data sets.
	 */
	private FeatureMapper mapper = null;
	
	/**
	 * A copy gets only the name and, when there is one, the type of its feature. A feature with no
	 * type is still copied; the missing type is only logged, so the copy stays untyped.
	 */
	private class EtlFeatureMapper extends FeatureMapper {
		
		public EtlFeatureMapper() {}
		
		@Override
		protected MIRFeature copyFeature(MIRFeature feature, MIRFeature copy) {
			copy.setName(feature.getName());
			MIRType type = feature.getType();
			if (type != null)
				copy.addType(type);
			else{
				MBCONV.FEATURE_DOES_NOT_HAVE_A_TYPE.log(feature.getName());
			}
			return copy;
		}		
	}

	/**
	 * Private, so each simplifyAggregation call gets a fresh mapper and copies made for one model
	 * are not reused for another.
	 */
	private MIREtlModelProcessor(MIRDiModel model) {
		this.model = model;
		this.mapper = new EtlFeatureMapper();
	}
	
	/**
	 * Makes sure that the group by condition of each aggregation also uses the
	 * source features of the output features that are mapped without an expression.
	 *
	 * @param model
	 */
	static void checkAggregations(MIRDiModel model){		
		for(MIRAggregationTransformation trn :  collectAllAggregations(model)){
			MIRTransformationDataSet outputSet = trn.getOutputTransformationDataSet();			
			// An aggregation is skipped when its output set has no feature named GROUP BY
			// CONDITION, or when that feature has no incoming feature map.
			MIRFeature purposeFeature = outputSet.getFeature("GROUP BY CONDITION");
			
			if (purposeFeature == null)
				continue;
			
			MIRFeatureMap conditionFeatureMap = purposeFeature.getDestinationOfFeatureMap();
			
			if (conditionFeatureMap == null)
				continue;
			
			// Sources are added to the condition map only after the inner search loop ends, and
			// the outer loop walks a different collection, so neither iteration sees its own set
			// change.
			for(MIRFeature f : (SortedSet<MIRFeature>) (SortedSet) outputSet.getFeatures()){
				if (f == purposeFeature) // Do not handle special 
					continue;
				
				MIRFeatureMap dataFeatureMap =f.getDestinationOfFeatureMap(); 
				
				// Only pass-through maps count: a map with an expression is ignored, and only its
				// first source feature is used. For example, output DEPT mapped straight from
				// input DEPT_ID makes DEPT_ID a condition source if it is not one already.
				if (dataFeatureMap != null && dataFeatureMap.getExpression() == null) {
					
					MIRFeature dataSFeature = (MIRFeature) dataFeatureMap.getSourceFeatures().first();
					
					if (dataSFeature == null) 
						continue;
					
					boolean found = false;
					// Features are compared by identity, so a duplicate is avoided only when it is
					// the same feature object.
					for(MIRFeature conditionFeature:(SortedSet<MIRFeature>) (SortedSet) conditionFeatureMap.getSourceFeatures()) {
						if (conditionFeature == dataSFeature) {
							found = true; break;
						}
					}
					
					if (found == false) {
						conditionFeatureMap.addSourceFeature(dataSFeature);
					}
				}				
			}
		}
	}

	/**
	 * One processor, and so one mapper, serves all aggregations of the model. checkAggregations
	 * collects the aggregations again after the loop, so it also sees the replacements registered
	 * by processAggregation.
	 */
	public static void simplifyAggregation(MIRDiModel model) {
		MIREtlModelProcessor proc = new MIREtlModelProcessor(model); 
		for (MIRAggregationTransformation trn : collectAllAggregations(model)) {
			// A fresh analyzer per aggregation keeps the parsed stuffs and temporary features of
			// one aggregation apart from the next.
			GroupByExpressionAnalyzer analyzer = new GroupByExpressionAnalyzer(model);

			// Only the first classifier map of the aggregation is examined.
			MIRClassifierMap classifierMap = (MIRClassifierMap) trn.getClassifierMaps().first();

			// Maps to drop are collected here and deleted after the loop, because deleting them
			// during iteration would change the set being walked.
			Set<MIRFeatureMap> trash = new HashSet<MIRFeatureMap>(); 
			for (MIRFeatureMap featureMap : (SortedSet<MIRFeatureMap>) (SortedSet) classifierMap.getFeatureMaps()) {
				MIRFeature destinationFeature = featureMap.getDestinationFeature();

				// A map is parsed when its destination feature feeds at least one further feature
				// map or has element type 84. Otherwise it goes to the trash, and so does a map
				// with no destination feature.
				if ( destinationFeature != null && (destinationFeature.getSourceOfFeatureMapCount() > 0 || destinationFeature.getElementType() == 84))
					analyzer.parse(featureMap);
				else {
					trash.add(featureMap);
				}
			}
			// remove the feature maps that were not parsed, with their destination features
			for(MIRFeatureMap featureMap: trash){
				MIRFeature destinationFeature = featureMap.getDestinationFeature();
				// Links to the owning classifier map and classifier are cut before each delete.
				featureMap.removeClassifierMap();
				if (destinationFeature != null) {
					destinationFeature.removeClassifier();					
					destinationFeature.delete();
				}
				
				featureMap.delete();
			}
			
			// Only aggregations whose parsed maps contain a complex expression are split; the rest
			// keep their structure.
			if (analyzer.hasComplexExpression())
				proc.processAggregation(trn, analyzer);

			// Runs for every aggregation, split or not, and runs after processAggregation has
			// copied what it needs from the analyzer.
			analyzer.deleteTemporaryFeatures();
			
		}

		checkAggregations(model);
	}

	@SuppressWarnings("unchecked")
	private static Set<MIRAggregationTransformation> collectAllAggregations(
			MIRDiModel model) {
		// Collects objects of element type 219 from the model. The unchecked return relies on each
		// collected object being an aggregation transformation.
		ObjectCollector c = new ObjectCollector(new short[] { 219 });
		return c.collect(model);
	}

	/**
	 * First recurses to the data set feeding `from` through the first source of its incoming
	 * classifier map, so upstream sets are stitched before the sets they feed. Then each feature
	 * of `from` without an incoming map gets one from the matching feature found by
	 * getSourceFeatureFor. The walk ends at stopHere, or at a set with no incoming classifier map
	 * or no sources.
	 */
	private void rewire(MIRTransformationDataSet from, MIRTransformationDataSet stopHere) {
		if (stopHere == from) { return; }
		MIRClassifierMap sourceMap = from.getDestinationOfClassifierMap();
		if (sourceMap == null || sourceMap.getSourceClassifiers().size() <= 0)	return;
		
		// only the first source set is followed
		MIRTransformationDataSet sourceSet = (MIRTransformationDataSet) sourceMap.getSourceClassifiers().first();
		rewire(sourceSet, stopHere);

		for (Iterator<?> it = from.getFeatures().iterator(); it.hasNext();) {
			MIRFeature feature = (MIRFeature) it.next();
			// Features that already have an incoming map are left as they are.
			if (feature.getDestinationOfFeatureMap() != null) { continue; }
			
			MIRFeature sourceFeature = getSourceFeatureFor(feature, sourceSet, stopHere);
			
			if (sourceFeature != null) {
				// The new map joins the existing incoming classifier map of `from`, next to the
				// maps already there.
				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addDestinationFeature(feature);
				sourceMap.addFeatureMap(featureMap);
				featureMap.addSourceFeature(sourceFeature);
			}
			else {
				// A feature with no match is logged with its parent, set and feature names, and
				// stays without a source.
				MBCONV.CAN_NOT_STITCH_FEATURE.log(from.getParent().getName(),from.getName(),feature.getName());
			}
		}
	}

	/**
	 * Returns the feature in fromClassifier that copies the same original as `feature`, creating
	 * and wiring it from further upstream when no copy exists yet.
	 */
	private MIRFeature getSourceFeatureFor(MIRFeature feature, MIRClassifier fromClassifier, MIRClassifier stopHere) {
		// first, check if mapped...
		MIRFeature originalFeature = mapper.getOriginalFeatureFromCopy(feature);
		MIRFeature copy = mapper.getCopyOfOriginalFeature(fromClassifier, originalFeature);
		// Example: in a flow A to B to `from`, when B has no copy, A is searched. A match in A
		// produces a new copy in B, fed by a map from A's feature, and that B copy is returned.
		if (copy == null) {
			// if not mapped, see if we can find one earlier in flow...
			MIRClassifierMap sourceClassifierMap = fromClassifier.getDestinationOfClassifierMap();
			if (sourceClassifierMap != null) {
				if ( !sourceClassifierMap.getName().isEmpty()) {					
					// named classifier maps are not followed
					return null;
				}
				// Sources are tried in order until one yields a feature. Reaching stopHere ends
				// the search without trying the later sources.
				for (Iterator<?> it = sourceClassifierMap.getSourceClassifiers().iterator(); it.hasNext();) {
					MIRClassifier sourceClassifier = (MIRClassifier) it.next();
					if (sourceClassifier == stopHere) {	break; }
					MIRFeature sourceFeature = getSourceFeatureFor(feature, sourceClassifier, stopHere);
					if (sourceFeature != null) { copy = sourceFeature; break; }
				}
				if (copy != null) {
					// The original is looked up again from the found copy, so the new feature in
					// fromClassifier copies the same original as the upstream one.
					originalFeature = mapper.getOriginalFeatureFromCopy(copy);
					MIRFeature destinationFeature = mapper.getOrAdd(originalFeature, fromClassifier);
					MIRFeatureMap featureMap = new MIRFeatureMap();
					featureMap.addDestinationFeature(destinationFeature);
					featureMap.addSourceFeature(copy);
					sourceClassifierMap.addFeatureMap(featureMap);
					copy = destinationFeature;
				}
			}
		}
		return copy;
	}
	
	/**
	 * Builds the replacement aggregation, then connects each side. A side with analyzer maps gets
	 * a new expression transformation. A side without them has its old neighbouring classifier map
	 * re-pointed at the new aggregation, when such a map exists.
	 */
	private void processAggregation(MIRAggregationTransformation trn, GroupByExpressionAnalyzer analyzer) {
		// removing aggregations with complex expression
		MIRAggregationTransformation aggTrn = createNewAggregationTransformation(trn,analyzer.getAggregationFeatureMaps());
		MIRTransformationDataSet aggSourceSet = aggTrn.getInputTransformationDataSet();
		MIRTransformationDataSet aggDestinationSet = aggTrn.getOutputTransformationDataSet();	
		
		// These two bound the final rewire walk. They move outward to the outer data sets of
		// whichever expression transformations are created.
		MIRTransformationDataSet rewireStart = aggDestinationSet;
		MIRTransformationDataSet rewireStop = aggSourceSet;

		Set stuffs = analyzer.getExpressionMaps();
		
		if(stuffs.size() > 0) {
			MIRExpressionTransformation expTrn = createLeftExpressionTransformation(trn,stuffs);
			MIRTransformationDataSet expDestinationSet = expTrn.getOutputTransformationDataSet();
			MIRClassifierMap expClassifierMap = new MIRClassifierMap();			
			expClassifierMap.addSourceClassifier(expDestinationSet);
			expClassifierMap.addDestinationClassifier(aggSourceSet);
			model.addClassifierMap(expClassifierMap);
			// With the left transformation's input as the stop point, rewire stitches through the
			// expression output and the new aggregation input.
			rewireStop = expTrn.getInputTransformationDataSet();
		}
		else if (trn.getInputTransformationDataSet().getDestinationOfClassifierMap() != null) {
			// guessing that it would be in order...
			MIRClassifierMap oldSourceClassifierMap =  trn.getInputTransformationDataSet().getDestinationOfClassifierMap();		
			// Each incoming map's destination is swapped for its copy in the new aggregation
			// input, and then the whole classifier map is re-pointed, so upstream data flows
			// straight into the new aggregation.
			for (Object fmObject:oldSourceClassifierMap.getFeatureMaps()) {
				MIRFeatureMap fm = (MIRFeatureMap)fmObject;
				MIRFeature destFeature = fm.getDestinationFeature();			
				MIRFeature legitFeature = mapper.getOrAdd(destFeature,aggSourceSet);							
				fm.removeDestinationFeature();
				fm.addDestinationFeature(legitFeature);
			}
			oldSourceClassifierMap.removeDestinationClassifier();
			oldSourceClassifierMap.addDestinationClassifier(aggSourceSet);			
		}
			Set aggStuffs = analyzer.getAggExpressionMaps();
			// The output side mirrors the input side. Aggregate expression maps get a right
			// expression transformation fed by the new aggregation output, and rewire then starts
			// from that transformation's output.
			if(aggStuffs.size() > 0) {
				MIRExpressionTransformation expRightTrn = createRightExpressionTransformation(trn,aggStuffs);
				MIRTransformationDataSet expSourceSet = expRightTrn.getInputTransformationDataSet();
				MIRClassifierMap expClassifierMap = new MIRClassifierMap();			
				expClassifierMap.addSourceClassifier(aggDestinationSet);
				expClassifierMap.addDestinationClassifier(expSourceSet);
				model.addClassifierMap(expClassifierMap);
				rewireStart = expRightTrn.getOutputTransformationDataSet();
			}
			else if (trn.getOutputTransformationDataSet().getSourceOfClassifierMapCount() > 0) {
				// guessing that it would be in order...
				MIRClassifierMap oldDestinationClassifierMap = (MIRClassifierMap) trn.getOutputTransformationDataSet().getSourceOfClassifierMaps().first();		
				for (Object fmObject:oldDestinationClassifierMap.getFeatureMaps()) {
					MIRFeatureMap fm = (MIRFeatureMap)fmObject;
					MIRFeature sourceFeature = (MIRFeature) fm.getSourceFeatures().first();			
					MIRFeature legitFeature = mapper.getOrAdd(sourceFeature,aggDestinationSet);							
					fm.removeSourceFeatures();
					fm.addSourceFeature(legitFeature);
				}
				oldDestinationClassifierMap.removeSourceClassifiers();
				oldDestinationClassifierMap.addSourceClassifier(aggDestinationSet);
			}
		
		
		// Stitching runs after all the new sets are connected, because getSourceFeatureFor follows
		// the classifier maps created above. The new aggregation reuses trn's name, so it is
		// registered under a unique name only after trn is deleted.
		rewire(rewireStart,rewireStop);
		trn.delete();
		model.addTransformationUniqueName(aggTrn);
	}

	/**
	 * The replacement aggregation receives a copied group-by condition, one map per aggregation
	 * stuff with its expression copied, and pass-through maps for destination features of element
	 * type 255.
	 */
	private MIRAggregationTransformation createNewAggregationTransformation(MIRAggregationTransformation trn, Set<AbstractExpressionAnalyzer.Stuff> stuffs) {
		MIRAggregationTransformation newTrn = createAggregationTransformation(trn);
		MIRTransformationDataSet aggSourceSet = newTrn.getInputTransformationDataSet();
		MIRTransformationDataSet aggDestinationSet = newTrn.getOutputTransformationDataSet();		
		// This is the new aggregation's own internal map, which createAggregationTransformation
		// wired from its input set to its output set.
		MIRClassifierMap destinationClassifierMap = aggDestinationSet.getDestinationOfClassifierMap();		
		MIRTransformationDataSet topDestinationSet = trn.getOutputTransformationDataSet();
		
		// moving group by condition from top to parent		
		MIRFeature groupByFeature = topDestinationSet.getFeature("GROUP BY CONDITION");
		if (groupByFeature != null) {
			MIRCondition conditionFeature = new MIRCondition();
			conditionFeature.setName("GROUP BY CONDITION");			
			aggDestinationSet.addFeature(conditionFeature);
			
			MIRFeatureMap conditionFeatureMap = groupByFeature.getDestinationOfFeatureMap();
			if (conditionFeatureMap != null) {
				MIRFeatureMap fm =  new MIRFeatureMap();
				destinationClassifierMap.addFeatureMap(fm);
				fm.addDestinationFeature(conditionFeature);
			
				for(MIRFeature f:(SortedSet<MIRFeature>) (SortedSet) conditionFeatureMap.getSourceFeatures()) {
					// Each condition source is replaced by its copy in the new input set, so the
					// condition refers only to the new aggregation's features.
					MIRFeature sFeature = mapper.getOrAdd(f,aggSourceSet);
					fm.addSourceFeature(sFeature);				
				}
			}
		}
		else
			MBCONV.AGGREGATION_NO_CONDITION.log(trn.getName());
		
		for (Object stuffObject : stuffs) {
			AbstractExpressionAnalyzer.Stuff stuff = (AbstractExpressionAnalyzer.Stuff) stuffObject;
			
			BLIB.DBG_DEBUG.log("converting expression for " + stuff.destination.getName());
			
			MIRFeatureMap fm = new MIRFeatureMap();
			destinationClassifierMap.addFeatureMap(fm);			
			fm.addDestinationFeature(mapper.getOrAdd(stuff.destination,aggDestinationSet)); 
			
			for (MIRFeature et1 : stuff.sourceFeatures) {
				BLIB.DBG_DEBUG.log("->adding source feature" + et1.getName());
				fm.addSourceFeature(mapper.getOrAdd(et1,aggSourceSet));
			}
			
			// copyExpression receives the same mapper that produced the endpoints of this map.
			TableBlock.copyExpression(stuff.expression,fm,mapper);
		}
		
		// copy the feature maps without expression whose destination feature has element type 255
		MIRClassifierMap topClassifierMap = topDestinationSet.getDestinationOfClassifierMap();
				
		for (Object fmObject:topClassifierMap.getFeatureMaps()){
			MIRFeatureMap fm = (MIRFeatureMap) fmObject;
			if (fm.getExpression() != null)	// Is a complex copied aggregation
				continue;
			
			MIRFeature destinationFeature = fm.getDestinationFeature();
			if (destinationFeature.getElementType() != 255)
				continue;
			
			MIRFeature destination = mapper.getOrAdd(destinationFeature, aggDestinationSet);
			
			MIRFeatureMap fm2 = new MIRFeatureMap();			
			fm2.addDestinationFeature(destination);
			destinationClassifierMap.addFeatureMap(fm2);
			
			for (MIRFeature sourceFeature : (SortedSet<MIRFeature>) (SortedSet) fm.getSourceFeatures()) {
				MIRFeature sourceFeatureOrAdd = mapper.getOrAdd(sourceFeature,aggSourceSet);
				// Null results from getOrAdd are skipped, so the copied map can end up with fewer
				// sources than the original.
				if (sourceFeatureOrAdd != null) {
					fm2.addSourceFeature(sourceFeatureOrAdd);
				}
			}
			
		}
		return newTrn;
	}

	/**
	 * Creates "right" + trn name + "_Expression" and moves the old output's first outgoing
	 * classifier map so that it reads from the new transformation's output. It then adds one map
	 * per stuff to the internal map, from copies in the input set to a copy in the output set.
	 */
	private MIRExpressionTransformation createRightExpressionTransformation(MIRAggregationTransformation trn, Set<AbstractExpressionAnalyzer.Stuff> stuffs) {		
		MIRTransformationDataSet oldDestinationSet = trn.getOutputTransformationDataSet();
		MIRClassifierMap sourceClassifierMap = null; 
		if (oldDestinationSet.getSourceOfClassifierMapCount()>0){
			sourceClassifierMap = (MIRClassifierMap) oldDestinationSet.getSourceOfClassifierMaps().first();						
		}		
		MIRExpressionTransformation expTrn = createExpressionTransformation(
				"right" + trn.getName() +"_Expression");
		model.addTransformationUniqueName(expTrn);
		
		if (sourceClassifierMap !=null) {
			MIRTransformationDataSet newSourceSet = expTrn.getOutputTransformationDataSet();
			for (Object o:sourceClassifierMap.getFeatureMaps()) {
				MIRFeatureMap fm = (MIRFeatureMap)o;
				// As on the aggregation side, each moved map keeps only the copy of its first
				// source feature.
				MIRFeature sourceFeature = (MIRFeature) fm.getSourceFeatures().first();
				MIRFeature legitSource = mapper.getOrAdd(sourceFeature,newSourceSet);							
				fm.removeSourceFeatures();
				fm.addSourceFeature(legitSource);
			}
			sourceClassifierMap.removeSourceClassifiers();
			sourceClassifierMap.addSourceClassifier(newSourceSet);			
		}
		
		MIRTransformationDataSet sourceSet = expTrn.getInputTransformationDataSet();
		MIRTransformationDataSet destinationSet = expTrn.getOutputTransformationDataSet();
		
		MIRClassifierMap expClassifierMap = (MIRClassifierMap) expTrn.getClassifierMaps().first();
		
		for (Object o:stuffs){
			AbstractExpressionAnalyzer.Stuff stuff = (AbstractExpressionAnalyzer.Stuff) o;
			MIRFeatureMap fm = new MIRFeatureMap();
			
			expClassifierMap.addFeatureMap(fm);			
			fm.addDestinationFeature(mapper.getOrAdd(stuff.destination,destinationSet)); 
			
			for (MIRFeature et:stuff.sourceFeatures) {
				fm.addSourceFeature(mapper.getOrAdd(et,sourceSet));
			}
			TableBlock.copyExpression(stuff.expression,fm,mapper);
			// Each stuff's expression is deleted once copied, so a stuff can be consumed by only
			// one builder.
			stuff.expression.delete();	
		}
		
		return expTrn;	}
	
	/**
	 * Mirrors the right side before trn. The incoming classifier map of trn's input is moved so it
	 * ends at the new transformation's input, and each map's destination is swapped for its copy
	 * there.
	 */
	private MIRExpressionTransformation createLeftExpressionTransformation(MIRAggregationTransformation trn, Set<AbstractExpressionAnalyzer.Stuff> stuffs) {		
		MIRTransformationDataSet oldSourceSet = trn.getInputTransformationDataSet();
		MIRClassifierMap destinationClassifierMap = oldSourceSet.getDestinationOfClassifierMap();
		MIRExpressionTransformation expTrn = createExpressionTransformation("left"+trn.getName()+"_Expression");
		
		model.addTransformationUniqueName(expTrn);
		
		if (destinationClassifierMap !=null) {
			MIRTransformationDataSet newDestinationSet = expTrn.getInputTransformationDataSet();
			for (Object o:destinationClassifierMap.getFeatureMaps()) {
				MIRFeatureMap fm = (MIRFeatureMap)o;
				MIRFeature destinationFeature = fm.getDestinationFeature();							
				fm.removeDestinationFeature();
				fm.addDestinationFeature(mapper.getOrAdd(destinationFeature,newDestinationSet));
			}
			destinationClassifierMap.removeDestinationClassifier();
			destinationClassifierMap.addDestinationClassifier(newDestinationSet);			
		}
		
		// copy the expressions into the new expression transformation
		MIRTransformationDataSet sourceSet = expTrn.getInputTransformationDataSet();
		MIRTransformationDataSet destinationSet = expTrn.getOutputTransformationDataSet();
		
		MIRClassifierMap expClassifierMap = (MIRClassifierMap) expTrn.getClassifierMaps().first();
		
		for (Object o:stuffs){
			AbstractExpressionAnalyzer.Stuff stuff = (AbstractExpressionAnalyzer.Stuff) o;
			MIRFeatureMap fm = new MIRFeatureMap();
			
			expClassifierMap.addFeatureMap(fm);
			fm.addDestinationFeature(mapper.getOrAdd(stuff.destination,destinationSet));
			
			for (MIRFeature et:stuff.sourceFeatures) {
				fm.addSourceFeature(mapper.getOrAdd(et,sourceSet));
			}
			TableBlock.copyExpression(stuff.expression,fm,mapper);
			stuff.expression.delete();
		}
		
		return expTrn;	}

	/**
	 * Builds an empty expression transformation whose single classifier map links an input set to
	 * an output set. Callers add the features and maps afterwards.
	 */
	private MIRExpressionTransformation createExpressionTransformation(String name) {
		MIRExpressionTransformation s = new MIRExpressionTransformation();
		s.setName(name);
		
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		s.addClassifierMap(classifierMap);
		
		MIRTransformationDataSet ss = new MIRTransformationDataSet();
		ss.setName("input");
		MIRTransformationDataSet sd = new MIRTransformationDataSet();
		sd.setName("output");

		s.addInputTransformationDataSet(ss);
		s.addOutputTransformationDataSet(sd);

		classifierMap.addSourceClassifier(ss);
		classifierMap.addDestinationClassifier(sd);
		
		return s;
	}

	/**
	 * Same skeleton as createExpressionTransformation, for an aggregation. It carries over only
	 * trn's name and native type; features and maps are added by
	 * createNewAggregationTransformation.
	 */
	private MIRAggregationTransformation createAggregationTransformation(MIRAggregationTransformation aggTrn) {
		MIRAggregationTransformation trn = new MIRAggregationTransformation();
		trn.setName(aggTrn.getName());
		trn.setNativeType(aggTrn.getNativeType());

		MIRClassifierMap aggMap = new MIRClassifierMap();
		trn.addClassifierMap(aggMap);

		MIRTransformationDataSet ss = new MIRTransformationDataSet();
		ss.setName("input");
		MIRTransformationDataSet sd = new MIRTransformationDataSet();
		sd.setName("output");

		aggMap.addSourceClassifier(ss);
		aggMap.addDestinationClassifier(sd);
		
		trn.addInputTransformationDataSet(ss);
		trn.addOutputTransformationDataSet(sd);
		
		return trn;
	}	
}
