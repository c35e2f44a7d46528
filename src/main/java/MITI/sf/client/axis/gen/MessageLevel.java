package MITI.sf.client.axis.gen;

/**
 * <p>
 * Level of a MIMB log message (the texts of the MIMB message levels).
 * </p>
 * <p>
 */
public enum MessageLevel
{
	NONE, FATAL, ERROR, WARNING, STATUS, INFO, DEBUG;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static MessageLevel fromString( final String value )
	{
		for (MessageLevel type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
