package MITI.sf.client.axis.gen;

/**
 * <p>
 * A Bridge of a MIMB run.
 * </p>
 * <ul>
 * <li><b>bridgeIdentifier:</b> The Bridge identifier.</li>
 * <li><b>bridgeDisplayName:</b> The Bridge display name.</li>
 * <li><b>disableLog:</b> 'true' to disable the Bridge log.</li>
 * <li><b>bridgeParameter:</b> The Bridge parameters.</li>
 * </ul>
 * <p>
 */
public class BridgeRunConfigurationType
{
    /** The Bridge identifier.*/
	private String bridgeIdentifier;

    /** The Bridge display name.*/
	private String bridgeDisplayName;

    /** 'true' to disable the Bridge log.*/
	private boolean disableLog;

    /** The Bridge parameters.*/
	private BridgeParameterType[] bridgeParameter;

	/** Default Constructor */
	public BridgeRunConfigurationType()
	{
	}

	/** Getter */
	public String getBridgeIdentifier() { return bridgeIdentifier; }
	/** Setter */
	public void setBridgeIdentifier( final String bridgeIdentifier ) { this.bridgeIdentifier = bridgeIdentifier; }

	/** Getter */
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	/** Setter */
	public void setBridgeDisplayName( final String bridgeDisplayName ) { this.bridgeDisplayName = bridgeDisplayName; }

	/** Getter */
	public boolean isDisableLog() { return disableLog; }
	/** Setter */
	public void setDisableLog( final boolean disableLog ) { this.disableLog = disableLog; }

	/** Getter */
	public BridgeParameterType[] getBridgeParameter() { return bridgeParameter; }
	/** Setter */
	public void setBridgeParameter( final BridgeParameterType[] bridgeParameter ) { this.bridgeParameter = bridgeParameter; }

}
