package MITI.stitching.memory.generic;

import MITI.lineage.links.Link;
import MITI.lineage.links.Links;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRObjectCache;
import MITI.stitching.generic.GenericStitchingObject;
import MITI.stitching.memory.MirStitchableObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An in memory generic stitchable object.
 */
public class GenericStitchableObject extends MirStitchableObject<GenericStitchableObject> implements GenericStitchingObject
{
	/**
	 * Define a new generic stitchable object from an Analytical Model object.
	 *
	 * @param object the Analytical Model object
	 */
	public GenericStitchableObject(MIRObject object)
	{
		super(object);
	}

	/**
	 * Gets the list of aggregated children.
	 *
	 * @param cache the object cache
	 * @param links the links manager
	 * @param type the children type (not used)
	 * @return the children list
	 */
	public List<GenericStitchableObject> getChildren(MIRObjectCache cache, Links links, short type)
	{
		// Same traversal as the stitcher's listChildren. The cache and links are passed in because
		// this object holds neither.
		List<GenericStitchableObject> children = new ArrayList<GenericStitchableObject>();
		
		// link code 7: aggregation links
		for (Link link: links.getLinksFromSourceObject(cache.getObjectIdentifier(this.object), new byte[]{Link.__PARENT_CHILD_FLOW}))
			children.add(new GenericStitchableObject(cache.getMirObject(link.getDestinationId())));
		
		return children;
	}
	
	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitchingObject#isDefault()
	 */
	@Override
	public boolean isDefault()
	{
		// A level attribute counts as default only when it is the default of some level. Every
		// other object type is never default.
		if (this.object instanceof MIRLevelAttribute)
			return  ((MIRLevelAttribute)this.object).getDefaultOfLevel() != null;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitchingObject#isReferenced()
	 */
	@Override
	public boolean isReferenced()
	{
		// A dimension attribute is referenced once at least one level attribute is attached to it.
		// A condition is referenced only when its parent is a filter.
		if (this.object instanceof MIRDimensionAttribute)
			return ((MIRDimensionAttribute)this.object).getLevelAttributeCount() > 0;
		else if (this.object instanceof MIRCondition)
			return this.object.getParent() instanceof MIRFilter;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitchingObject#getLength()
	 */
	@Override
	public int getLength()
	{
		if (this.object instanceof MIRFeature)
		{
			MIRFeature feature = (MIRFeature)this.object;
			
			// A feature without a type reports length 0, the same as an object that is not a
			// feature.
			return feature.getType() != null ? feature.getType().getLength() : 0;
		}
		
		return 0;
	}
 }
