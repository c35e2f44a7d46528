package MITI.sf.client.axis.gen;

/**
 * <p>
 * Type of a Bridge parameter (the names of the MIMB parameter types).
 * </p>
 * <p>
 */
public enum TypeType
{
	STRING, BOOLEAN, DATE, DIRECTORY, ENUMERATED, FILE, NUMERIC, PASSWORD, REPOSITORY_MODEL, REPOSITORY_SUBSET;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static TypeType fromString( final String value )
	{
		for (TypeType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
