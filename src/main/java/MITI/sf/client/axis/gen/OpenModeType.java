package MITI.sf.client.axis.gen;

/**
 * <p>
 * Open mode of a file or directory Bridge parameter.
 * </p>
 * <p>
 */
public enum OpenModeType
{
	DEFAULT, READ, WRITE, READWRITE;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static OpenModeType fromString( final String value )
	{
		for (OpenModeType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
