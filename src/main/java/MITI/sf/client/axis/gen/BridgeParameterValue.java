package MITI.sf.client.axis.gen;

/**
 * <p>
 * A value of a Bridge parameter.
 * </p>
 * <ul>
 * <li><b>value:</b> The value.</li>
 * </ul>
 * <p>
 */
public class BridgeParameterValue
{
    /** The value.*/
	private String _value;

	/** Default Constructor */
	public BridgeParameterValue()
	{
	}

	/** Getter */
	public String get_value() { return _value; }
	/** Setter */
	public void set_value( final String _value ) { this._value = _value; }

}
