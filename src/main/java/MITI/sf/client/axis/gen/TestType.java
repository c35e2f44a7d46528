package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a Test operation.
 * </p>
 * <ul>
 * <li><b>bridgeIdentifier:</b> The Bridge identifier.</li>
 * <li><b>direction:</b> The Bridge direction.</li>
 * <li><b>bridgeParameter:</b> The Bridge parameters.</li>
 * <li><b>disableLog:</b> 'true' to disable the Bridge log.</li>
 * </ul>
 * <p>
 */
public class TestType
{
    /** The Bridge identifier.*/
	private String bridgeIdentifier;

    /** The Bridge direction.*/
	private DirectionType direction;

    /** The Bridge parameters.*/
	private BridgeParameterType[] bridgeParameter;

    /** 'true' to disable the Bridge log.*/
	private Boolean disableLog;

	/** Default Constructor */
	public TestType()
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

	/** Getter */
	public Boolean getDisableLog() { return disableLog; }
	/** Setter */
	public void setDisableLog( final Boolean disableLog ) { this.disableLog = disableLog; }

}
