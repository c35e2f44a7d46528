package MITI.sf.client.axis.gen;

/**
 * <p>
 * A Bridge parameter value of a MIMB run.
 * </p>
 * <ul>
 * <li><b>bridgeParameterIdentifier:</b> The parameter identifier.</li>
 * <li><b>value:</b> The value used by MIMB.</li>
 * <li><b>clientSpecifiedText:</b> The value given by the client.</li>
 * </ul>
 * <p>
 */
public class BridgeParameterType
{
    /** The parameter identifier.*/
	private String bridgeParameterIdentifier;

    /** The value used by MIMB.*/
	private String _value;

    /** The value given by the client.*/
	private String clientSpecifiedText;

	/** Default Constructor */
	public BridgeParameterType()
	{
	}

	/** Getter */
	public String getBridgeParameterIdentifier() { return bridgeParameterIdentifier; }
	/** Setter */
	public void setBridgeParameterIdentifier( final String bridgeParameterIdentifier ) { this.bridgeParameterIdentifier = bridgeParameterIdentifier; }

	/** Getter */
	public String get_value() { return _value; }
	/** Setter */
	public void set_value( final String _value ) { this._value = _value; }

	/** Getter */
	public String getClientSpecifiedText() { return clientSpecifiedText; }
	/** Setter */
	public void setClientSpecifiedText( final String clientSpecifiedText ) { this.clientSpecifiedText = clientSpecifiedText; }

}
