package MITI.sf.client.axis.gen;

/**
 * <p>
 * Minor version of the MIMB web services spoken by this client.
 * </p>
 * <p>
 */
public enum CurrentMinorVersionType
{
	value1( "0" );

	/** The XML text of the value */
	private final String value;

	private CurrentMinorVersionType( final String value )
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
	public static CurrentMinorVersionType fromString( final String value )
	{
		for (CurrentMinorVersionType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
