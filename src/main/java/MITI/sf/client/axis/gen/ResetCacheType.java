package MITI.sf.client.axis.gen;

/**
 * <p>
 * Conditions of the cache reset before a MIMB run.
 * </p>
 * <p>
 */
public enum ResetCacheType
{
	KEEP, CLEAN_XMI_ONLY, CLEAN_ALL;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static ResetCacheType fromString( final String value )
	{
		for (ResetCacheType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
