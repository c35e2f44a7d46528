package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetBridgeSpecs operation.
 * </p>
 * <ul>
 * <li><b>bridge-id:</b> Bridge ID of the bridge specifications to retrieve.</li>
 * <li><b>direction:</b> Direction (input bridges or output bridges) of the bridge specifications to retrieve.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsRequest
{
    /** Bridge ID of the bridge specifications to retrieve.*/
	private String bridgeIdentifier = null;

    /** Direction (input bridges or output bridges) of the bridge specifications to retrieve.*/
	private DirectionType direction = null;

	/** Default Constructor */
	public GetBridgeSpecsRequest()
	{
	}

	/** Parametric Constructor */
	public GetBridgeSpecsRequest( final String bridgeIdentifier, final DirectionType direction )
	{
		// Both values are stored as given, with no check. Either may be null, which leaves the
		// request in the same state as the default constructor.
		this.bridgeIdentifier = bridgeIdentifier;
		this.direction = direction;
	}

	/** Getter */
	public String getBridgeIdentifier() { return bridgeIdentifier; }
	/** Setter */
	public void setBridgeIdentifier( final String bridgeIdentifier ) { this.bridgeIdentifier = bridgeIdentifier; }

	/** Getter */
	public DirectionType getDirection() { return direction; }
	/** Setter */
	public void setDirection( final DirectionType direction ) { this.direction = direction; }

}
