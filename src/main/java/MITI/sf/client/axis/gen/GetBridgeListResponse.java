package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetBridgeList operation.
 * </p>
 * <ul>
 * <li><b>direction:</b> Direction of the listed bridges.</li>
 * <li><b>language:</b> The language of the messages.</li>
 * <li><b>specification:</b> 'true' if the bridge specifications are included.</li>
 * <li><b>userIdentity:</b> The user identity.</li>
 * <li><b>bridge:</b> The bridges.</li>
 * </ul>
 * <p>
 */
public class GetBridgeListResponse
{
    /** Direction of the listed bridges.*/
	private DirectionType direction;

    /** The language of the messages.*/
	private String language;

    /** 'true' if the bridge specifications are included.*/
	private boolean specification;

    /** The user identity.*/
	private String userIdentity;

    /** The bridges.*/
	private BridgeType[] bridge;

	/** Default Constructor */
	public GetBridgeListResponse()
	{
	}

	/** Getter */
	public DirectionType getDirection() { return direction; }
	/** Setter */
	public void setDirection( final DirectionType direction ) { this.direction = direction; }

	/** Getter */
	public String getLanguage() { return language; }
	/** Setter */
	public void setLanguage( final String language ) { this.language = language; }

	/** Getter */
	public boolean isSpecification() { return specification; }
	/** Setter */
	public void setSpecification( final boolean specification ) { this.specification = specification; }

	/** Getter */
	public String getUserIdentity() { return userIdentity; }
	/** Setter */
	public void setUserIdentity( final String userIdentity ) { this.userIdentity = userIdentity; }

	/** Getter */
	public BridgeType[] getBridge() { return bridge; }
	/** Setter */
	public void setBridge( final BridgeType[] bridge ) { this.bridge = bridge; }

}
