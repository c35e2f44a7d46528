/*
 * Supplies the in-memory side of native id stitching. Children, references and default level
 * attributes come from lineage links in the Links store, with each endpoint translated through the
 * object cache between model objects and ObjectIdentifiers. The cache and links given at
 * construction are kept for the stitcher's life, and the same pair serves all three link lookups.
 * The native id and external id loaders instead walk the model with an ObjectCollector and keep
 * only elements that carry a non-empty id. Each result is a fresh NativeIdStitchableObject
 * wrapper.
 */
package MITI.stitching.memory.nativeId;

import MITI.MIRException;
import MITI.lineage.links.Link;
import MITI.lineage.links.Links;
import MITI.sdk.MIRConnectionElement;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRElement;
import MITI.sdk.mix.MIRObjectCache;
import MITI.sdk.util.ObjectCollector;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.stitching.base.StitchingOptions;
import MITI.stitching.nativeId.NativeIdStitcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Memory implementation of the Native Id Stitching Framework.
 */
public class NativeIdMemoryStitcher extends NativeIdStitcher<NativeIdStitchableObject, MIRException>
{
	/** Object cache **/
	private MIRObjectCache cache;
	
	/** Links **/
	private Links links;

	/**
	 * Instantiates a new Native Id memory stitcher.
	 *
	 * @param cache the object cache
	 * @param links the links
	 * @param options the stitching options
	 */
	public NativeIdMemoryStitcher(MIRObjectCache cache, Links links, StitchingOptions options)
	{
		super(options);
		// Links are keyed by ObjectIdentifier, so the cache is needed both to build the source
		// identifier and to turn each destination identifier back into a model object.
		this.cache = cache;
		this.links = links;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#getPath(MITI.stitching.generic.GenericStitchingObject)
	 */
	@Override
	public String getPath(NativeIdStitchableObject object) throws MIRException
	{
		return object.getPath();
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#listChildren(MITI.stitching.generic.GenericStitchingObject, boolean)
	 */
	@Override
	public List<NativeIdStitchableObject> listChildren(NativeIdStitchableObject object, boolean resolveSynonyms) throws MIRException
	{
		// A new list is built on each call; an object with no outgoing links of this kind gets an
		// empty list.
		List<NativeIdStitchableObject> children = new ArrayList<NativeIdStitchableObject>();
		ObjectIdentifier objectId = this.cache.getObjectIdentifier(object.getObject());
		
		// link code 7: aggregation links
		for (Link link: this.links.getLinksFromSourceObject(objectId, new byte[]{Link.__PARENT_CHILD_FLOW}))
			children.add(new NativeIdStitchableObject(this.cache.getMirObject(link.getDestinationId())));

		return children;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitcher#listReferences(MITI.stitching.generic.GenericStitchingObject)
	 */
	@Override
	public List<NativeIdStitchableObject> listReferences(NativeIdStitchableObject object) throws MIRException
	{
		// Holds the destinations of outgoing reference links, in the order the links are returned.
		List<NativeIdStitchableObject> children = new ArrayList<NativeIdStitchableObject>();
		ObjectIdentifier objectId = this.cache.getObjectIdentifier(object.getObject());
		
		// link code 20: reference links
		for (Link link: this.links.getLinksFromSourceObject(objectId, new byte[]{Link.__REFERENCE}))
			children.add(new NativeIdStitchableObject(this.cache.getMirObject(link.getDestinationId())));
		
		return children;
	}
	
	/**
	 * Get the default level attributes.
	 *
	 * @param levelObject the level object
	 * @return the default level attributes
	 */
	@Override
	public List<NativeIdStitchableObject> getDefaultLevelAttributes(NativeIdStitchableObject levelObject) throws MIRException
	{
		// Each matching link adds its own entry, so a level with several such links returns
		// several attributes, and two links to one destination give two wrappers.
		List<NativeIdStitchableObject> defaultLevelAttributes = new ArrayList<NativeIdStitchableObject>();
		ObjectIdentifier objectId = this.cache.getObjectIdentifier(levelObject.getObject());
		
		// link code 22: default level attribute links
		for (Link link: this.links.getLinksFromSourceObject(objectId, new byte[]{Link.__DEFAULT_LEVEL_ATTRIBUTE}))
			defaultLevelAttributes.add(new NativeIdStitchableObject(this.cache.getMirObject(link.getDestinationId())));

		return defaultLevelAttributes;	
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.nativeId.NativeIdStitcher#loadNativeIds(MITI.stitching.base.AbstractStitchingObject)
	 */
	@Override
	protected Collection<NativeIdStitchableObject> loadNativeIds(NativeIdStitchableObject object) throws MIRException
	{
		// Candidates are gathered from the object by an ObjectCollector with the given type code,
		// then filtered below.
		Collection<NativeIdStitchableObject> children = new ArrayList<NativeIdStitchableObject>();
		
		for (MIRElement element: (Set<MIRElement>)(Set)new ObjectCollector(new short[]{0}).collect(object.getObject()))
		{
			// Elements with an empty native id are dropped, so the result can be smaller than the
			// collected set or empty.
			if (!element.getNativeId().isEmpty())
				children.add(new NativeIdStitchableObject(element));
		}

		return children;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.nativeId.NativeIdStitcher#loadExternalIds(MITI.stitching.base.AbstractStitchingObject)
	 */
	@Override
	protected Collection<NativeIdStitchableObject> loadExternalIds(NativeIdStitchableObject object) throws MIRException
	{
		Collection<NativeIdStitchableObject> children = new ArrayList<NativeIdStitchableObject>();
		String externalId;
		
		for (MIRElement element: (Set<MIRElement>)(Set)new ObjectCollector(new short[]{317, 329}).collect(object.getObject()))
		{
			// Reset for each element so one that is neither connection type keeps an empty id and
			// is skipped, instead of inheriting the previous element's id.
			externalId = "";
			
			// A connection element is tested before a connection feature; an object of both kinds
			// takes its id from the first branch.
			if (element instanceof MIRConnectionElement)
				externalId = ((MIRConnectionElement)element).getExternalId();
			else if (element instanceof MIRConnectionFeature)
				externalId = ((MIRConnectionFeature)element).getExternalId();
			
			// Matches NativeIdStitchableObject.getNativeId, which returns the external id for
			// these same two types, so each kept element can later report a non-empty id.
			if (!externalId.isEmpty())
				children.add(new NativeIdStitchableObject(element));
		}

		return children;
	}
}
