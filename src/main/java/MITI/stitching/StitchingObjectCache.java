/*
 * Keeps a single shared instance per ObjectIdentifier, so children, references and path cached on
 * an object are reused by everyone who asks for the same model.
 */
package MITI.stitching;

import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache for objects accessible from stitching. 
 * Provide correct tree structure 
 *
 */
public class StitchingObjectCache<T extends StitchingObject<T>> 
{
	private ConcurrentHashMap<ObjectIdentifier, T> cache;

	public StitchingObjectCache()
	{
		this.cache = new ConcurrentHashMap<ObjectIdentifier, T>();
	}
	
	public void removeModel(ObjectIdentifier objectId)
	{
		cache.remove(objectId);
	}

	/**
	 * putIfAbsent is atomic: the first instance stored wins. A later call with another object of
	 * the same id gets the stored instance back, and its own object is dropped.
	 */
	@SuppressWarnings("unchecked")
	public T getModel(T model)
	{
		StitchingObject<T> newEntry = cache.putIfAbsent(model.getObjectId(), model);
		return (T)((newEntry != null) ? newEntry : model);
	}
}
