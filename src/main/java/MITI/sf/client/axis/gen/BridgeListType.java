package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetBridgeList operation.
 * </p>
 * <ul>
 * <li><b>direction:</b> Direction of the bridges to list.</li>
 * <li><b>specification:</b> 'true' to include the bridge specifications.</li>
 * <li><b>userIdentity:</b> The user identity.</li>
 * <li><b>language:</b> The language of the messages.</li>
 * </ul>
 * <p>
 */
public class BridgeListType
{
    /** Direction of the bridges to list.*/
	private DirectionType direction;

    /** 'true' to include the bridge specifications.*/
	private Boolean specification;

    /** The user identity.*/
	private String userIdentity;

    /** The language of the messages.*/
	private String language;

	/** Default Constructor */
	public BridgeListType()
	{
	}

	/** Parametric Constructor */
	public BridgeListType( final DirectionType direction,
	                       final Boolean specification,
	                       final String userIdentity,
	                       final String language )
	{
		this.direction = direction;
		this.specification = specification;
		this.userIdentity = userIdentity;
		this.language = language;
	}

	/** Getter */
	public DirectionType getDirection() { return direction; }
	/** Setter */
	public void setDirection( final DirectionType direction ) { this.direction = direction; }

	/** Getter */
	public Boolean getSpecification() { return specification; }
	/** Setter */
	public void setSpecification( final Boolean specification ) { this.specification = specification; }

	/** Getter */
	public String getUserIdentity() { return userIdentity; }
	/** Setter */
	public void setUserIdentity( final String userIdentity ) { this.userIdentity = userIdentity; }

	/** Getter */
	public String getLanguage() { return language; }
	/** Setter */
	public void setLanguage( final String language ) { this.language = language; }

}
