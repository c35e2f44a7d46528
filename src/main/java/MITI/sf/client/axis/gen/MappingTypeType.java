package MITI.sf.client.axis.gen;

/**
 * <p>
 * Type of a metamodel mapping: based on names or on descriptions.
 * </p>
 * <p>
 */
public enum MappingTypeType
{
	NAME, DESCRIPTION;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static MappingTypeType fromString( final String value )
	{
		for (MappingTypeType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
