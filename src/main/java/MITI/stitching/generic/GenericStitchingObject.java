package MITI.stitching.generic;

/**
 * Methods required for business metadata stitching.
 */
public interface GenericStitchingObject
{
	/**
	 * Returns <code>true</code> if the object is a synonym.
	 * 
	 * @return flag
	 */
	boolean isSynonym();

	/**
	 * Returns <code>true</code> if the object is a default object.
	 * 
	 * @return flag
	 */
	boolean isDefault();

	/**
	 * Returns <code>true</code> if the object is referenced.
	 * 
	 * @return flag
	 */
	boolean isReferenced();

	/**
	 * Returns the length of the object.
	 * 
	 * @return length
	 */
	int getLength();
}
