package MITI.sf.client.axis.gen;

/**
 * <p>
 * A bridge of a bridge list.
 * </p>
 * <ul>
 * <li><b>bridgeIdentifier:</b> The Bridge identifier.</li>
 * <li><b>displayName:</b> The Bridge display name.</li>
 * <li><b>direction:</b> The Bridge direction.</li>
 * <li><b>specification:</b> The Bridge specification.</li>
 * </ul>
 * <p>
 */
public class BridgeType
{
    /** The Bridge identifier.*/
	private String bridgeIdentifier;

    /** The Bridge display name.*/
	private BridgeTypeDisplayName displayName;

    /** The Bridge direction.*/
	private DirectionType direction;

    /** The Bridge specification.*/
	private BridgeSpecificationType specification;

	/** Default Constructor */
	public BridgeType()
	{
	}

	/** Getter */
	public String getBridgeIdentifier() { return bridgeIdentifier; }
	/** Setter */
	public void setBridgeIdentifier( final String bridgeIdentifier ) { this.bridgeIdentifier = bridgeIdentifier; }

	/** Getter */
	public BridgeTypeDisplayName getDisplayName() { return displayName; }
	/** Setter */
	public void setDisplayName( final BridgeTypeDisplayName displayName ) { this.displayName = displayName; }

	/** Getter */
	public DirectionType getDirection() { return direction; }
	/** Setter */
	public void setDirection( final DirectionType direction ) { this.direction = direction; }

	/** Getter */
	public BridgeSpecificationType getSpecification() { return specification; }
	/** Setter */
	public void setSpecification( final BridgeSpecificationType specification ) { this.specification = specification; }

}
