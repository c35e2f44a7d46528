package MITI.sf.client.axis.gen;

/**
 * <p>
 * A possible value of an enumerated Bridge parameter.
 * </p>
 * <ul>
 * <li><b>identifier:</b> The value identifier.</li>
 * <li><b>value:</b> The value text.</li>
 * </ul>
 * <p>
 */
public class GetBridgeInformationResponseBridgeParameterPossibleValue
{
    /** The value identifier.*/
	private String identifier;

    /** The value text.*/
	private String _value;

	/** Default Constructor */
	public GetBridgeInformationResponseBridgeParameterPossibleValue()
	{
	}

	/** Getter */
	public String getIdentifier() { return identifier; }
	/** Setter */
	public void setIdentifier( final String identifier ) { this.identifier = identifier; }

	/** Getter */
	public String get_value() { return _value; }
	/** Setter */
	public void set_value( final String _value ) { this._value = _value; }

}
