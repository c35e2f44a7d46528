package MITI.stitching.memory.generic;

import MITI.MIRException;
import MITI.lineage.links.Link;
import MITI.lineage.links.Links;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRSynonym;
import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.stitching.base.StitchingOptions;
import MITI.stitching.generic.GenericStitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory implementation of the Generic Stitching Framework, using string paths
 * and lineage Links.
 */
public class GenericMemoryStitcher extends GenericStitcher<GenericStitchableObject, MIRException>
{
	/** Object cache **/
	private MIRObjectCache cache;
	
	/** Links manager **/
	private Links links;

	/**
	 * Instantiates a new generic memory stitcher.
	 *
	 * @param cache the object cache
	 * @param links the links
	 * @param options the stitching options
	 */
	public GenericMemoryStitcher(MIRObjectCache cache, Links links, StitchingOptions options)
	{
		super(options);
		this.cache = cache;
		this.links = links;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#getPath(MITI.stitching.generic.GenericStitchingObject)
	 */
	@Override
	public String getPath(GenericStitchableObject object) throws MIRException
	{
		return object.getPath();
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#listChildren(MITI.stitching.generic.GenericStitchingObject, boolean)
	 */
	@Override
	public List<GenericStitchableObject> listChildren(GenericStitchableObject object, boolean resolveSynonyms) throws MIRException
	{
		// Children come only from parent-child flow links, in the order the links manager returns
		// them. An object with no such links yields an empty list.
		List<GenericStitchableObject> children = new ArrayList<GenericStitchableObject>();

		// The cache turns the wrapped object into the identifier the links are keyed by. Each link
		// destination is mapped back to an object through the same cache.
		ObjectIdentifier objectId = this.cache.getObjectIdentifier(object.getObject());
		
		// link code 7: aggregation links
		for (Link link: this.links.getLinksFromSourceObject(objectId, new byte[]{Link.__PARENT_CHILD_FLOW}))
			children.add(new GenericStitchableObject(this.cache.getMirObject(link.getDestinationId())));

		return children;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#listReferences(MITI.stitching.generic.GenericStitchingObject)
	 */
	@Override
	public List<GenericStitchableObject> listReferences(GenericStitchableObject object) throws MIRException
	{
		// Uses the same lookup as listChildren but follows only reference links, so the two lists
		// never mix link kinds.
		List<GenericStitchableObject> children = new ArrayList<GenericStitchableObject>();

		ObjectIdentifier objectId = this.cache.getObjectIdentifier(object.getObject());
		
		// link code 20: reference links
		for (Link link: this.links.getLinksFromSourceObject(objectId, new byte[]{Link.__REFERENCE}))
			children.add(new GenericStitchableObject(this.cache.getMirObject(link.getDestinationId())));
		
		return children;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#getResolvedSynonym(MITI.stitching.generic.GenericStitchingObject)
	 */
	@Override
	public GenericStitchableObject getResolvedSynonym(GenericStitchableObject object) throws MIRException
	{
		MIRObject currentObject;
		
		// Walks up parents while the current object is a synonym, so a chain of synonyms resolves
		// to its first non-synonym ancestor. A non-synonym input is wrapped unchanged.
		for (currentObject = object.getObject(); currentObject instanceof MIRSynonym; currentObject = ((MIRSynonym)currentObject).getParent());
		
		return new GenericStitchableObject(currentObject);
	}
}
