package MITI.sf.client.axis.gen;

/**
 * <p>
 * Level of the validation of the model of a MIMB run (the names of the MIR validation levels).
 * </p>
 * <p>
 */
public enum ValidationLevelType
{
	NONE, BASIC, ADVANCED;

	/** Getter of the XML text (the name of the value) */
	public String getValue() { return name(); }

	/**
	 * Returns the value of an XML text.
	 *
	 * @param value  the XML text.
	 *
	 * @return the value, or null if no value has this text.
	 */
	public static ValidationLevelType fromString( final String value )
	{
		for (ValidationLevelType type : values())
			if (type.getValue().equals(value))
				return type;
		return null;
	}
}
