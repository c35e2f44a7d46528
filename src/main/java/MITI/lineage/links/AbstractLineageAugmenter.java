/*
 * Derives control and data links from a set of MIR objects and passes each one to the subclass
 * callbacks addControlLink and addDataLink, which decide how links are stored.
 * buildLineageGraphLinks makes one pass over the set. Lookups link their matched output features
 * to themselves, and condition features take control links from their sibling features. Each top
 * union walks its union tree recursively and pairs union columns with query output columns by
 * position. The shared conditionTypes set decides which features count as conditions.
 */
package MITI.lineage.links;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRQueryLookup;
import MITI.sdk.MIRQueryUnion;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class AbstractLineageAugmenter
{
	// ------------------------------------------------------------------------------------------------
	//
	// -------------------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------------------
	//
	// ------------------------------------------------------------------------------------------------

	public static TreeSet<Short> conditionTypes = new TreeSet<Short>();

	/**
	 * Fills conditionTypes once at class load. The lookup and condition branches of
	 * buildLineageGraphLinks both test element types against it, and computeFlags gives the same
	 * three values their own flag bits.
	 */
	static
	{
		conditionTypes.add((short) 84);
		conditionTypes.add((short) 333);
		conditionTypes.add((short) 334);
	}

	// ------------------------------------------------------------------------------------------------
	//
	// -------------------------------------------------------------------------------------
	// Build Links - Link collection
	// -------------------------------------------------------------------------------------
	//
	// ------------------------------------------------------------------------------------------------

	protected void buildLineageGraphLinks(Set<MIRObject> objects)
	{
		// For each object the branches are tried in order and only the first match runs; objects
		// matching none are ignored. Links leave this class only through the abstract callbacks,
		// so an empty set produces no calls.
		MIRObject object;

		// Create links implied by the MIR
		for (MIRObject element : objects)
		{
			object = (MIRObject) element;
			// A lookup gets a control link from each output feature of its classifier, but only
			// from features fed by a feature map with at least one source feature in the lookup's
			// source query table. If the lookup has no classifier, the branch is skipped.
			if (object.isInstanceOf((short) 335))
			{
				MIRQueryLookup lookup = (MIRQueryLookup) (MIRQueryLookup) object;
				MIRClassifier classifier = lookup.getClassifier();
				// for all the lookup output features
				if (classifier != null)
				{
					for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures())
					{
						if (!conditionTypes.contains(feature.getElementType()))
						{
							// skip condition features and nested lookups
							if (!feature.isInstanceOf((short) 335))
							{
								// Output features with no incoming feature map cannot come from
								// the source query table, so they get no link.
								MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
								if (featureMap == null)
								{
									continue;
								}
								// Stops at the first matching source feature, so a feature fed by
								// several columns of the source query table still gets a single
								// control link.
								for (MIRFeature sourceFeature : (SortedSet<MIRFeature>) (SortedSet) featureMap.getSourceFeatures())
								{
									if (sourceFeature.getClassifier().equals(lookup.getSourceQueryTable()))
									{
										addControlLink(feature, lookup);
										break;
									}
								}
							}
						}
					}
				}
			}
			else if (conditionTypes.contains(object.getElementType()))
			{
				// A condition feature gets a control link from each sibling feature of its
				// classifier. Other condition features are skipped, and so is the feature itself,
				// since its own type is a condition type. The classifier is dereferenced without a
				// null check, so each condition feature must belong to one.
				MIRFeature feature = (MIRFeature) object;
				MIRClassifier classifier = feature.getClassifier();
				// True only when the classifier has a parent of type 241; the later cast to
				// MIRLookupTransformation relies on this test.
				boolean inTransformation = (classifier.getParent() != null) ? classifier.getParent().isInstanceOf((short) 241) : false;
				for (MIRFeature other : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures())
				{
					// Inside such a transformation, siblings in one of its output data sets are
					// also skipped when their feature map has exactly one source feature that is
					// not of type 261. For example, a sibling fed by one such source is skipped,
					// while a sibling fed by two sources is still linked.
					if (conditionTypes.contains(other.getElementType()) || (inTransformation && ((MIRLookupTransformation) classifier.getParent()).containsOutputTransformationDataSet((MIRTransformationDataSet) classifier)
							&& other.getDestinationOfFeatureMap() != null && other.getDestinationOfFeatureMap().getSourceFeatureCount() == 1 && !((MIRFeature) other.getDestinationOfFeatureMap().getSourceFeatures().first()).isInstanceOf((short) 261)))
					{
						continue;
					}
					addControlLink(other, feature);
				}
			}
			else if (object.isInstanceOf((short) 337))
			{
				// Only a top union starts processing; nested unions are reached by recursion from
				// it. isRowControlLink is passed as false here, so union columns become
				// pass-through data links.
				MIRQueryUnion union = (MIRQueryUnion) (Object) object;
				if (union.getTopOfSqlQuery() != null)
				{
					// top of union, start processing now
					processQueryUnion(union, false);
				}
			}
		}
	}

	/**
	 * Walks a union tree depth first, left side before right. Each side is either a nested union,
	 * handled recursively with that union's own classifier, or a SQL query whose first output data
	 * set is paired with this union's classifier. The flag is passed unchanged down the whole
	 * tree.
	 */
	private void processQueryUnion(MIRQueryUnion union, boolean isRowControlLink)
	{
		if (union.getLeftQueryUnion() != null)
		{
			processQueryUnion(union.getLeftQueryUnion(), isRowControlLink);
		}
		else if (union.getLeftSqlQuery() != null)
		{
			MIRSqlQuery leftQuery = union.getLeftSqlQuery();
			// first() on an empty sorted set throws NoSuchElementException, so each query reached
			// here must have at least one output data set.
			processQueryUnion(union.getClassifier(), (MIRClassifier) leftQuery.getOutputTransformationDataSets().first(), isRowControlLink);
		}
		if (union.getRightQueryUnion() != null)
		{
			processQueryUnion(union.getRightQueryUnion(), isRowControlLink);
		}
		else if (union.getRightSqlQuery() != null)
		{
			MIRSqlQuery rightQuery = union.getRightSqlQuery();
			processQueryUnion(union.getClassifier(), (MIRClassifier) rightQuery.getOutputTransformationDataSets().first(), isRowControlLink);
		}
	}

	/**
	 * Pairs source and destination features by position and links each pair where both are of
	 * element type 242: a control link when isRowControlLink is set, otherwise a pass-through data
	 * link. Pairing stops at the shorter list; with three source and two destination features,
	 * only positions 0 and 1 are examined.
	 */
	private void processQueryUnion(MIRClassifier source, MIRClassifier destination, boolean isRowControlLink)
	{
		List<MIRFeature> sourceFeatures = source.getFeatureByPosition();
		List<MIRFeature> destinationFeatures = destination.getFeatureByPosition();
		int destinationSize = destinationFeatures.size();
		int sourceSize = sourceFeatures.size();
		int i = 0;
		for (; i < sourceSize && i < destinationSize; i++)
		{
			MIRFeature sourceFeature = sourceFeatures.get(i);
			if (sourceFeature.getElementType() == 242)
			{
				MIRFeature destinationFeature = destinationFeatures.get(i);
				if (destinationFeature.getElementType() == 242)
				{
					if (isRowControlLink)
					{
						addControlLink(sourceFeature, destinationFeature);
					}
					else
					{
						addDataLink(sourceFeature, destinationFeature, true);
					}
				}
			}
		}
	}

	/**
	 * Subclass hook that records a control link from source to target. This class calls it for
	 * lookup output features, condition siblings and, when the flag is set, union columns.
	 */
	protected abstract void addControlLink(MIRFeature source, MIRFeature target);

	/**
	 * Subclass hook for data links; this class calls it only from union column pairing, always
	 * with passThrough true.
	 */
	protected abstract void addDataLink(MIRFeature source, MIRFeature target, boolean passThrough);
}
