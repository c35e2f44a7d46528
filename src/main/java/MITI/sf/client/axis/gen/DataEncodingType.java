package MITI.sf.client.axis.gen;

/**
 * <p>
 * Encoding of the file data sent as text: base64, or base64 of the gzip-compressed data.
 * </p>
 * <p>
 */
public enum DataEncodingType
{
	BASE64, BASE64_GZIP;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static DataEncodingType fromString( final String value )
	{
		for (DataEncodingType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
