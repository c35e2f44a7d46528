package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a SaveBridgeParameters operation.
 * </p>
 * <ul>
 * <li><b>bridgeIdentifier:</b> The Bridge identifier.</li>
 * <li><b>direction:</b> The Bridge direction.</li>
 * <li><b>bridgeParameter:</b> The parameters to save.</li>
 * </ul>
 * <p>
 */
public class SaveBridgeParametersRequestType
{
    /** The Bridge identifier.*/
	private String bridgeIdentifier;

    /** The Bridge direction.*/
	private DirectionType direction;

    /** The parameters to save.*/
	private BridgeParameterType[] bridgeParameter;

	/** Default Constructor */
	public SaveBridgeParametersRequestType()
	{
	}

	/** Getter */
	public String getBridgeIdentifier() { return bridgeIdentifier; }
	/** Setter */
	public void setBridgeIdentifier( final String bridgeIdentifier ) { this.bridgeIdentifier = bridgeIdentifier; }

	/** Getter */
	public DirectionType getDirection() { return direction; }
	/** Setter */
	public void setDirection( final DirectionType direction ) { this.direction = direction; }

	/** Getter */
	public BridgeParameterType[] getBridgeParameter() { return bridgeParameter; }
	/** Setter */
	public void setBridgeParameter( final BridgeParameterType[] bridgeParameter ) { this.bridgeParameter = bridgeParameter; }

}
