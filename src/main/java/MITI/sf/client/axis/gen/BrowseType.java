package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a Browse operation.
 * </p>
 * <ul>
 * <li><b>logLevel:</b> The log level.</li>
 * <li><b>bridgeIdentifier:</b> The Bridge identifier.</li>
 * <li><b>direction:</b> The Bridge direction.</li>
 * <li><b>bridgeParameter:</b> The Bridge parameters.</li>
 * <li><b>browseParameterIdentifier:</b> The parameter to browse.</li>
 * <li><b>disableLog:</b> 'true' to disable the Bridge log.</li>
 * <li><b>file:</b> The file of the browse result.</li>
 * </ul>
 * <p>
 */
public class BrowseType
{
    /** The log level.*/
	private int logLevel;

    /** The Bridge identifier.*/
	private String bridgeIdentifier;

    /** The Bridge direction.*/
	private DirectionType direction;

    /** The Bridge parameters.*/
	private BridgeParameterType[] bridgeParameter;

    /** The parameter to browse.*/
	private String browseParameterIdentifier;

    /** 'true' to disable the Bridge log.*/
	private boolean disableLog;

    /** The file of the browse result.*/
	private String file;

	/** Default Constructor */
	public BrowseType()
	{
	}

	/** Getter */
	public int getLogLevel() { return logLevel; }
	/** Setter */
	public void setLogLevel( final int logLevel ) { this.logLevel = logLevel; }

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
	public String getBrowseParameterIdentifier() { return browseParameterIdentifier; }
	/** Setter */
	public void setBrowseParameterIdentifier( final String browseParameterIdentifier ) { this.browseParameterIdentifier = browseParameterIdentifier; }

	/** Getter */
	public boolean isDisableLog() { return disableLog; }
	/** Setter */
	public void setDisableLog( final boolean disableLog ) { this.disableLog = disableLog; }

	/** Getter */
	public String getFile() { return file; }
	/** Setter */
	public void setFile( final String file ) { this.file = file; }

}
