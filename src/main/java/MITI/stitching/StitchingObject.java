package MITI.stitching;

import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.Collection;

/**
 * Stitching Object represents object involved in stitching implicitly.
 * 
 *
 * @param <T> stitching object type
 */
public abstract class StitchingObject<T extends StitchingObject<T>> implements Comparable<StitchingObject<T>> 
{
	/** Child objects */
	private Collection<T> children = null;
	/** Objects referenced by this object */
	private Collection<T> references = null;
	/** Path to the model in MIR. By default is not set. */
	private String path = null;
	
	/**
	 * Returns Object Identifier
	 * 
	 * @return Object Identifier
	 */
	public abstract ObjectIdentifier getObjectId();
	
	/**
	 * Returns Object Name
	 * 
	 * @return Object Name
	 */
	public abstract String getName();

	/**
	 * Returns position.  Value -1 for not set position
	 * 
	 * @return position
	 */
	public abstract int getPosition();

	/**
	 * Returns Object type
	 * 
	 * @return object type
	 */
	public abstract int getType();
	
	/**
	 * Determines wheather object is namespace and its subtypes
	 * 
	 * @return <code>true</code> if object is namespace
	 */
	public abstract boolean isNamespace();
	
	/**
	 * Determines wheather object is schema
	 * 
	 * @return <code>true</code> if object is schema
	 */
	public abstract boolean isSchema();

	/**
	 * Determines wheather object is classifier
	 * 
	 * @return <code>true</code> if object is classifier
	 */
	public abstract boolean isClassifier();

	/**
	 * Determines wheather object is hierarchy
	 * @return <code>true</code> if object is hierarchy
	 */
	public abstract boolean isHierarchy();
	
	/**
	 * Determines wheather object is feature and its subtypes
	 * 
	 * @return <code>true</code> if object is feature 
	 */
	public abstract boolean isFeature();
	
	/**
	 * Determines is current object has flag set
	 * 
	 * @param flag represents the flag bit
	 * @return <code>true</code> if object has this flag set
	 */
	protected abstract boolean hasFlag(int flag);
	
	/**
	 * Each predicate tests one distinct bit through hasFlag. The values are powers of two, so an
	 * object can carry several flags at once.
	 */
	public boolean isAmbiguous()
	{
		return hasFlag(1);
	}

	public boolean isByName()
	{
		return hasFlag(8192);
	}

	public boolean isByPosition()
	{
		return hasFlag(512);
	}

	public boolean isCaseSensitive()
	{
		return hasFlag(4096);
	}

	public boolean isCondition()
	{
		return hasFlag(128);
	}

	public boolean isPartitioned()
	{
		return hasFlag(16384);
	}

	public boolean isStar()
	{
		return hasFlag(256);
	}

	public boolean isTemporary()
	{
		return hasFlag(1024);
	}
	
	/**
	 * Null means not listed yet. Stitcher.getChildren fills it on first use, and an empty
	 * collection counts as listed and is not fetched again.
	 */
	public Collection<T> getChildren() 
	{
		return children;
	}
	
	public void setChildren(Collection<T> children) 
	{
		this.children = children;
	}

	/**
	 * Null means not listed yet. Stitcher.getReferences fills it once and reuses it after that.
	 */
	public Collection<T> getReferences() 
	{
		return references;
	}
	
	public void setReferences(Collection<T> references)  
	{
		this.references = references;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * Orders by object identifier only. Objects with equal ids compare as 0 whatever their name or
	 * path.
	 */
	public int compareTo(StitchingObject<T> other) 
	{
		return getObjectId().compareTo(other.getObjectId());
	}
}
