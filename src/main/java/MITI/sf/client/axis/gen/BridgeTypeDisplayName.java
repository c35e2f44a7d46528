package MITI.sf.client.axis.gen;

/**
 * <p>
 * The display name of a bridge of a bridge list.
 * </p>
 * <ul>
 * <li><b>bridgeDisplayName:</b> The Bridge display name.</li>
 * <li><b>lastUsed:</b> 'true' if the Bridge is the last used one.</li>
 * </ul>
 * <p>
 */
public class BridgeTypeDisplayName
{
    /** The Bridge display name.*/
	private String bridgeDisplayName;

    /** 'true' if the Bridge is the last used one.*/
	private boolean lastUsed;

	/** Default Constructor */
	public BridgeTypeDisplayName()
	{
	}

	/** Getter */
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	/** Setter */
	public void setBridgeDisplayName( final String bridgeDisplayName ) { this.bridgeDisplayName = bridgeDisplayName; }

	/** Getter */
	public boolean isLastUsed() { return lastUsed; }
	/** Setter */
	public void setLastUsed( final boolean lastUsed ) { this.lastUsed = lastUsed; }

}
