/*
 * Packs a node's lineage properties into one int. Fixed high-bit constants mark visibility and
 * appearance, while computeFlags fills the low bits from a MIR object. computeFlags combines a
 * stereotype check, the object's own lineage options and type-specific bits. It calls
 * isAggregatedColumn to decide bit 2, which for mapped expressions defers to PassThroughDetector.
 */
package MITI.lineage.links;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRSummaryMap;

import java.util.SortedSet;

/**
 * Constant flags used by Link Table and lineage cache.
 * 
 * <p>
 * The high bits set up the node visibility and appearance: STARTING_POINT, ENDING_POINT, INTERNAL,
 * EXTERNAL, ULTIMATE_DATA_SOURCE, ULTIMATE_DATA_DESTINATION, PUBLIC, CMP_NEW, PARTIAL,
 * COLLAPSE_BY_DEFAULT and IMMEDIATE.
 * 
 * <p>
 * The low bits are computed from the MIR object by {@link #computeFlags(MIRObject)}.
 */
public class LineageNodeFlags
{
	/**
	 * Start or end node.
	 */
	public static final int STARTING_POINT                = 0x00100000,
						    ENDING_POINT                  = 0x00200000,
	
	/**
	 * Internal or external node.
	 */
						    INTERNAL                      = 0x00400000,
						    EXTERNAL                      = 0x00800000,
	/**
	 * Source data store or destination data store.
	 */
						    ULTIMATE_DATA_SOURCE          = 0x01000000,
						    ULTIMATE_DATA_DESTINATION     = 0x02000000,

	/**
	 * Visible from settings.
	 */
						    PUBLIC                        = 0x04000000,

	/**
	 * Specific information
	 */
						    CMP_NEW                       = 0x08000000,
						    PARTIAL                       = 0x10000000,
						    COLLAPSE_BY_DEFAULT           = 0x20000000,
						    IMMEDIATE                     = 0x40000000;

	/**
	 * Compute node flags from an object.
	 * 
	 * @param object The expected MIRObject
	 * @return The computed flags.
	 */
	public static int computeFlags(MIRObject object)
	{
		// Flags accumulate with OR, so a bit set by several checks stays set once, and an object
		// matching no check returns 0. Only the first matching branch of the classifier, feature,
		// store content and folder chain runs. Example: a feature of element type 333 whose map
		// expression is an aggregation yields 0x40 | 2 = 0x42, plus whatever getLineageOptions
		// returns.
		int flags = 0;
		if (object instanceof MIRModelObject)
		{
			MIRModelObject modelObject = (MIRModelObject) object;
			if ("ambiguous".equals(modelObject.getStereotype()))
			{
				// Set only for a model object whose stereotype equals "ambiguous" exactly; a null
				// stereotype leaves it clear.
				flags |= 1;
			}
		}
		if (object instanceof MIRClassifier)
		{
			flags |= ((MIRClassifier) object).getLineageOptions();
		}
		else if (object instanceof MIRFeature)
		{
			MIRFeature feature = (MIRFeature) object;
			flags |= feature.getLineageOptions();
			// Bits 2 and 4 are set here only when the column is fed by a feature map; bit 2 can
			// also come from isAggregatedColumn below.
			if (feature.isInstanceOf((short) 242))
			{
				MIRQueryColumn col = (MIRQueryColumn) (MIRQueryColumn) feature;
				MIRFeatureMap colMap = feature.getDestinationOfFeatureMap();
				if (colMap != null)
				{
					if (col.isAggregated())
					{
						flags |= 2;
					}
					if (col.getQuerySortItemCount() != 0)
					{
						flags |= 4;
					}
				}
			}
			// A feature has one element type, so at most one of 0x80, 0x40, 0x20, 8 or 0x10 is
			// added; the first three match AbstractLineageAugmenter's condition types.
			if (feature.getElementType() == 84)
			{
				flags |= 0x80;
			}
			else if (feature.getElementType() == 333)
			{
				flags |= 0x40;
			}
			else if (feature.getElementType() == 334)
			{
				flags |= 0x20;
			}
			else if (feature.getElementType() == 335)
			{
				flags |= 8;
			}
			else if (feature.getElementType() == 337)
			{
				flags |= 0x10;
			}
			// aggregator
			if (isAggregatedColumn(feature))
			{
				flags |= 2;
			}
		}
		else if (object instanceof MIRStoreContent)
		{
			MIRStoreContent store = (MIRStoreContent) object;
			// Bit 0x4000 requires the property value to be the literal string "true"; a missing
			// property or any other value leaves it clear. Folders set the same bit from a
			// different property name.
			MIRPropertyValue partition = (MIRPropertyValue) store.getPropertyValue("Partition");
			if (partition != null && "true".equals(partition.getValue()))
			{
				flags |= 0x4000;
			}
		}
		else if (object instanceof MIRFolder)
		{
			MIRFolder folder = (MIRFolder) object;
			MIRPropertyValue partition = (MIRPropertyValue) folder.getPropertyValue("Partition Column Directory");
			if (partition != null && "true".equals(partition.getValue()))
			{
				flags |= 0x4000;
			}
		}
		return flags;
	}

	/**
	 * Decides aggregation in one of three ways. Measures of type 97 count when they have any
	 * aggregation rule or a default aggregation other than 7. Other features fed by a map with an
	 * expression take PassThroughDetector's result. Connection attributes of type 261 count when
	 * any incoming summary map is marked aggregated.
	 */
	private static boolean isAggregatedColumn(MIRFeature feature)
	{
		if (feature.isInstanceOf((short) 97))
		{
			MIRMeasure measure = (MIRMeasure) (MIRMeasure) feature;
			if (measure.getAggregationRuleCount() > 0 || measure.getDefaultAggregation() != 7)
			{
				return true;
			}
		}
		else
		{
			MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
			// When a map expression exists, its result is returned directly, so the summary map
			// check below is never reached for that feature.
			if (featureMap != null && featureMap.getExpression() != null)
			{
				PassThroughDetector ptd = new PassThroughDetector(0, 0);
				ptd.convertExpression(featureMap);
				return ptd.isAggregation();
			}
			if (feature.isInstanceOf((short) 261))
			{
				MIRConnectionDataAttribute connectionAttribute = (MIRConnectionDataAttribute) (MIRConnectionDataAttribute) feature;
				for (MIRSummaryMap summaryMap : (SortedSet<MIRSummaryMap>) (SortedSet) connectionAttribute.getDestinationOfSummaryMaps())
				{
					if (summaryMap.getAggregated())
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
