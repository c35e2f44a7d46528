package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetBridgeInformation operation.
 * </p>
 * <ul>
 * <li><b>bridgeIdentifier:</b> The Bridge identifier.</li>
 * <li><b>bridgeDisplayName:</b> The Bridge display name.</li>
 * <li><b>description:</b> The Bridge description.</li>
 * <li><b>direction:</b> The Bridge direction.</li>
 * <li><b>language:</b> The language of the messages.</li>
 * <li><b>bridgeParameter:</b> The Bridge parameters.</li>
 * <li><b>specification:</b> The Bridge specification.</li>
 * </ul>
 * <p>
 */
public class GetBridgeInformationResponse
{
    /** The Bridge identifier.*/
	private String bridgeIdentifier;

    /** The Bridge display name.*/
	private String bridgeDisplayName;

    /** The Bridge description.*/
	private String description;

    /** The Bridge direction.*/
	private DirectionType direction;

    /** The language of the messages.*/
	private String language;

    /** The Bridge parameters.*/
	private GetBridgeInformationResponseBridgeParameter[] bridgeParameter;

    /** The Bridge specification.*/
	private BridgeSpecificationType specification;

	/** Default Constructor */
	public GetBridgeInformationResponse()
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
	public String getDescription() { return description; }
	/** Setter */
	public void setDescription( final String description ) { this.description = description; }

	/** Getter */
	public DirectionType getDirection() { return direction; }
	/** Setter */
	public void setDirection( final DirectionType direction ) { this.direction = direction; }

	/** Getter */
	public String getLanguage() { return language; }
	/** Setter */
	public void setLanguage( final String language ) { this.language = language; }

	/** Getter */
	public GetBridgeInformationResponseBridgeParameter[] getBridgeParameter() { return bridgeParameter; }
	/** Setter */
	public void setBridgeParameter( final GetBridgeInformationResponseBridgeParameter[] bridgeParameter ) { this.bridgeParameter = bridgeParameter; }

	/** Getter */
	public BridgeSpecificationType getSpecification() { return specification; }
	/** Setter */
	public void setSpecification( final BridgeSpecificationType specification ) { this.specification = specification; }

}
