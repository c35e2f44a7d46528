package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetBridgeInformation operation.
 * </p>
 * <ul>
 * <li><b>bridgeIdentifier:</b> The Bridge identifier.</li>
 * <li><b>direction:</b> The Bridge direction.</li>
 * <li><b>bridgeDisplayName:</b> The Bridge display name.</li>
 * <li><b>language:</b> The language of the messages.</li>
 * <li><b>userIdentity:</b> The user identity.</li>
 * </ul>
 * <p>
 */
public class GetBridgeInformationRequest
{
    /** The Bridge identifier.*/
	private String bridgeIdentifier;

    /** The Bridge direction.*/
	private DirectionType direction;

    /** The Bridge display name.*/
	private String bridgeDisplayName;

    /** The language of the messages.*/
	private String language;

    /** The user identity.*/
	private String userIdentity;

	/** Default Constructor */
	public GetBridgeInformationRequest()
	{
	}

	/** Parametric Constructor */
	public GetBridgeInformationRequest( final String bridgeIdentifier,
	                                    final DirectionType direction,
	                                    final String bridgeDisplayName,
	                                    final String language,
	                                    final String userIdentity )
	{
		this.bridgeIdentifier = bridgeIdentifier;
		this.direction = direction;
		this.bridgeDisplayName = bridgeDisplayName;
		this.language = language;
		this.userIdentity = userIdentity;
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
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	/** Setter */
	public void setBridgeDisplayName( final String bridgeDisplayName ) { this.bridgeDisplayName = bridgeDisplayName; }

	/** Getter */
	public String getLanguage() { return language; }
	/** Setter */
	public void setLanguage( final String language ) { this.language = language; }

	/** Getter */
	public String getUserIdentity() { return userIdentity; }
	/** Setter */
	public void setUserIdentity( final String userIdentity ) { this.userIdentity = userIdentity; }

}
