/*
 * Wraps in-memory model objects for the Microstrategy stitching framework and gives the base
 * stitcher the path and child list it walks. What counts as a child depends on the wrapped
 * object's runtime type: a model yields the classifiers an ObjectCollector gathers with the given
 * type codes, a store connection yields its connection classifiers, and a classifier yields only
 * some of its features. Any other object yields an empty list, so descent stops there. The
 * resolveSynonyms flag is not read, and the only state held is the options passed to the
 * superclass.
 */
package MITI.stitching.memory.microstrategy;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.util.ObjectCollector;
import MITI.stitching.base.StitchingOptions;
import MITI.stitching.microstrategy.MicrostrategyStitcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * Memory implementation of the Microstrategy Stitching Framework.
 */
public class MicrostrategyMemoryStitcher extends MicrostrategyStitcher<MicrostrategyStitchableObject, MIRException>
{
	/**
	 * Instantiates a new Microstrategy memory stitcher.
	 *
	 * @param options the stitching options
	 */
	public MicrostrategyMemoryStitcher(StitchingOptions options)
	{
		super(options);
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#getPath(MITI.stitching.generic.GenericStitchingObject)
	 */
	@Override
	public String getPath(MicrostrategyStitchableObject object) throws MIRException
	{
		return object.getPath();
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#listChildren(MITI.stitching.generic.GenericStitchingObject, boolean)
	 */
	@Override
	public Collection<MicrostrategyStitchableObject> listChildren(MicrostrategyStitchableObject object, boolean resolveSynonyms) throws MIRException
	{
		ArrayList<MicrostrategyStitchableObject> children = new ArrayList<MicrostrategyStitchableObject>();
		MIRObject mirObject = object.getObject();
		
		// The types are tested in this order, so an object matching more than one takes the first
		// branch that fits.
		if (mirObject instanceof MIRModel)
		{
			for (MIRClassifier classifier: (Set<MIRClassifier>)(Set)new ObjectCollector(new short[]{122, 89}).collect(mirObject))
				children.add(new MicrostrategyStitchableObject(classifier));
		}
		else if (mirObject instanceof MIRStoreConnection)
		{
			// The cast through the raw SortedSet lets the loop treat the connection classifiers as
			// typed elements, which are then visited in the set's sort order.
			for (MIRConnectionClassifier classifier: (SortedSet<MIRConnectionClassifier>)(SortedSet)((MIRStoreConnection)mirObject).getConnectionClassifiers())
				children.add(new MicrostrategyStitchableObject(classifier));
		}
		else if (mirObject instanceof MIRClassifier)
		{
			for (MIRFeature feature: (SortedSet<MIRFeature>)(SortedSet)((MIRClassifier)mirObject).getFeatures())
			{
				// Features of any other kind are skipped, so a classifier with none of these three
				// kinds returns an empty list.
				if	 (	(feature instanceof MIRCondition)
						||
						(feature instanceof MIRConnectionFeature)
						||
						(feature instanceof MIRReportAttribute)
					)
					children.add(new MicrostrategyStitchableObject(feature));
			}
		}
		
		return children;
	}
}
