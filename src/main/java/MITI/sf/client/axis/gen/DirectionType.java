package MITI.sf.client.axis.gen;

/**
 * <p>
 * Direction of a Bridge: IMPORT or EXPORT.
 * </p>
 * <p>
 */
public enum DirectionType
{
	IMPORT, EXPORT;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static DirectionType fromString( final String value )
	{
		for (DirectionType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
