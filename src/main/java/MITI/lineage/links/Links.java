/*
 * Indexes links per model in two directions, so links can be found by source object or by
 * destination object. addLink files each link under its source's model in fromSource and under its
 * destination's model in toDestination, creating per-model entries as needed. The query methods
 * read one map and return new lists. getAllLinks and addLinks read fromSource only, where each
 * link is stored once.
 */
package MITI.lineage.links;

import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A basic Class for storing links relevant to any given model
 */
public class Links
{
	/**
	 * Per-model pair of indexes keyed by object identifier; each set keeps its links sorted and
	 * deduplicated by Link.compareTo.
	 */
	class ModelLinks
	{
		int                             modelId;
		private TreeMap<ObjectIdentifier, TreeSet<Link>> fromSource  = new TreeMap<ObjectIdentifier, TreeSet<Link>>();

		private TreeMap<ObjectIdentifier, TreeSet<Link>> toDestination = new TreeMap<ObjectIdentifier, TreeSet<Link>>();
	}

	/**
	 * Keyed by the model id of an object identifier; a link between two models appears under both
	 * entries.
	 */
	private TreeMap<Integer, ModelLinks> modelLinks = new TreeMap<Integer, ModelLinks>();

	/**
	 * Add all links to this set.
	 */
	public void addLinks(Links otherLinks)
	{
		for (ModelLinks m : otherLinks.modelLinks.values())
		{
			for (TreeSet<Link> linkSet : m.fromSource.values())
			{
				for (Link l : linkSet)
				{
					addLink(l);
				}
			}
		}
	}

	/**
	 * Add a link
	 */
	public void addLink(Link link)
	{
		// When source and destination share a model, one ModelLinks entry is updated twice. Adding
		// a link equal to one already stored leaves both sets unchanged.
		ObjectIdentifier fromMoid = link.getSourceId();
		ModelLinks ml = modelLinks.get(fromMoid.getModelId());
		if (ml == null)
		{
			ml = new ModelLinks();
			modelLinks.put(fromMoid.getModelId(), ml);
		}
		TreeSet<Link> linkSet = ml.fromSource.get(link.getSourceId());
		if (linkSet == null)
		{
			linkSet = new TreeSet<Link>();
			ml.fromSource.put(link.getSourceId(), linkSet);
		}
		linkSet.add(link);

		ObjectIdentifier toMoid = link.getDestinationId();
		ml = modelLinks.get(toMoid.getModelId());
		if (ml == null)
		{
			ml = new ModelLinks();
			modelLinks.put(toMoid.getModelId(), ml);
		}
		linkSet = ml.toDestination.get(link.getDestinationId());
		if (linkSet == null)
		{
			linkSet = new TreeSet<Link>();
			ml.toDestination.put(link.getDestinationId(), linkSet);
		}
		linkSet.add(link);
	}

	/**
	 * Get links from a base object
	 */
	public List<Link> getLinksFromSourceObject(ObjectIdentifier originMOID, byte[] withTypes)
	{
		// Returns an empty list when the model or object is unknown. A null withTypes returns
		// every outgoing link. Otherwise a link is kept when its type equals any listed type, in
		// compareTo order.
		List<Link> linkResult = new ArrayList<Link>();
		ModelLinks ml = modelLinks.get(originMOID.getModelId());
		if (ml != null)
		{
			TreeSet<Link> linkSet = ml.fromSource.get(originMOID);
			if (linkSet != null)
			{
				if (withTypes == null)
				{
					linkResult.addAll(linkSet);
				}
				else
				{
					for (Link l : linkSet)
					{
						short lt = (short) l.getType();
						for (short t : withTypes)
						{
							if (t == lt)
							{
								linkResult.add(l);
								break;
							}
						}
					}
				}
			}
		}
		return linkResult;
	}

	/**
	 * Get links to a destination object
	 */
	public List<Link> getLinksToDestinationObject(ObjectIdentifier originMOID, byte[] withTypes)
	{
		// Same as getLinksFromSourceObject but over incoming links, so originMOID is the
		// destination here.
		List<Link> linkResult = new ArrayList<Link>();
		ModelLinks ml = modelLinks.get(originMOID.getModelId());
		if (ml != null)
		{
			TreeSet<Link> linkSet = ml.toDestination.get(originMOID);
			if (linkSet != null)
			{
				if (withTypes == null)
				{
					linkResult.addAll(linkSet);
				}
				else
				{
					for (Link l : linkSet)
					{
						short lt = (short) l.getType();
						for (short t : withTypes)
						{
							if (t == lt)
							{
								linkResult.add(l);
								break;
							}
						}
					}
				}
			}
		}
		return linkResult;
	}

	/**
	 * Get parent when available
	 */
	public ObjectIdentifier getParentId(ObjectIdentifier objectId)
	{
		// Returns the source of the first incoming __PARENT_CHILD_FLOW link in compareTo order, or
		// null when there is none.
		ModelLinks ml = modelLinks.get(objectId.getModelId());
		if (ml != null)
		{
			TreeSet<Link> linkSet = ml.toDestination.get(objectId);
			if (linkSet != null)
			{
				for (Link link : ml.toDestination.get(objectId))
				{
					if (link.getType() == Link.__PARENT_CHILD_FLOW)
					{
						return link.getSourceId();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Collect all links into the given collection
	 */
	public void getAllLinks(Collection<Link> links)
	{
		// Each link sits in exactly one fromSource set, so each stored link is added once, even
		// when it spans two models.
		for (ModelLinks ml : modelLinks.values())
		{
			for (TreeSet<Link> linkSet : ml.fromSource.values())
			{
				links.addAll(linkSet);
			}
		}
	}
}
