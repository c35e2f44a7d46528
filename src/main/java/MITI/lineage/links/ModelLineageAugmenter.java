/*
 * Builds lineage links into a model's own mapping objects. The constructor collects the model's
 * lineage objects and hands them to the inherited buildLineageGraphLinks. The two overridden hooks
 * attach each data or control link to the destination feature's feature map. When that map or its
 * classifier map is missing, the hooks create it and record it in newObjects, so cleanup can
 * delete exactly what this instance added.
 */
package MITI.lineage.links;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;

public class ModelLineageAugmenter extends AbstractLineageAugmenter
{
	/**
	 * Holds only the classifier and feature maps this instance created, never maps that already
	 * existed in the model, so cleanup leaves original mappings intact.
	 */
	private ArrayList<MIRObject> newObjects = new ArrayList<MIRObject>();

	public ModelLineageAugmenter(final MIRModel model)
	{
		final java.util.Set<MIRObject> objects = LineageObjectCollector.process(model);
		// Runs in the constructor body rather than from the superclass constructor, so newObjects
		// is already initialized when the overridden hooks append to it.
		super.buildLineageGraphLinks(objects);
	}
	
	public void cleanup()
	{
		for (final MIRObject o:newObjects)
			o.delete();
	}

	@Override
	protected void addControlLink(final MIRFeature destinationFeature, final MIRFeature controlFeature)
	{
		MIRFeatureMap controlFeatureMap = destinationFeature.getDestinationOfFeatureMap();
		final MIRClassifier destinationClassifier = destinationFeature.getClassifier();
		final MIRClassifier controlClassifier = controlFeature.getClassifier();

		// With no feature map on the destination, the classifier's existing map is reused if
		// present, so every feature map of one classifier hangs off a single classifier map.
		if(controlFeatureMap == null)
		{
			MIRClassifierMap classifierMap = destinationClassifier.getDestinationOfClassifierMap();
			if(classifierMap == null)
			{
				classifierMap = new MIRClassifierMap();
				classifierMap.addDestinationClassifier(destinationClassifier);
				// The new classifier map is linked from both sides, as destination of the map and
				// as a map owned by the classifier.
				destinationClassifier.addClassifierMap(classifierMap);
				newObjects.add(classifierMap);
			}

			controlFeatureMap = new MIRFeatureMap();
			controlFeatureMap.addDestinationFeature(destinationFeature);
			classifierMap.addFeatureMap(controlFeatureMap);

			newObjects.add(controlFeatureMap);
		}

		// Each control feature is added once per feature map, and its classifier is added to the
		// classifier map only when the feature itself is new and the classifier is not already
		// listed.
		if (!controlFeatureMap.containsControlFeature(controlFeature))
		{
			controlFeatureMap.addControlFeature(controlFeature);

			if (!controlFeatureMap.getClassifierMap().containsControlClassifier(controlClassifier))
				controlFeatureMap.getClassifierMap().addControlClassifier(controlClassifier);
		}
	}

	@Override
	protected void addDataLink(final MIRFeature destinationFeature, final MIRFeature sourceFeature, final boolean passthrough)
	{
		MIRFeatureMap featureMap = destinationFeature.getDestinationOfFeatureMap();
		final MIRClassifier destinationClassifier = destinationFeature.getClassifier();
		final MIRClassifier sourceClassifier = sourceFeature.getClassifier();

		// Follows the same find-or-create path as addControlLink, so data and control links to one
		// destination feature share one feature map.
		if(featureMap == null)
		{
			MIRClassifierMap classifierMap = destinationClassifier.getDestinationOfClassifierMap();

			if(classifierMap == null)
			{
				classifierMap = new MIRClassifierMap();
				classifierMap.addDestinationClassifier(destinationClassifier);
				destinationClassifier.addClassifierMap(classifierMap);
				newObjects.add(classifierMap);
			}

			featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(destinationFeature);
			classifierMap.addFeatureMap(featureMap);

			newObjects.add(featureMap);
		}

		// Repeated links from the same source feature are ignored, and the source classifier is
		// registered on the classifier map at most once.
		if (!featureMap.containsSourceFeature(sourceFeature))
		{
			featureMap.addSourceFeature(sourceFeature);

			if (!featureMap.getClassifierMap().containsSourceClassifier(sourceClassifier))
				featureMap.getClassifierMap().addSourceClassifier(sourceClassifier);
		}
	}
}
