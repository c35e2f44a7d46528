package MITI.sf.client.axis.gen;

/**
 * <p>
 * Major version of the MIMB web services spoken by this client.
 * </p>
 * <p>
 */
public enum CurrentMajorVersionType
{
	value1( "5" );

	/** The XML text of the value */
	private final String value;

	private CurrentMajorVersionType( final String value )
	{
		this.value = value;
	}

	/** Getter of the XML text */
	public String getValue() { return value; }

	/** The XML text */
	@Override
	public String toString() { return value; }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static CurrentMajorVersionType fromString( final String value )
	{
		for (CurrentMajorVersionType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
