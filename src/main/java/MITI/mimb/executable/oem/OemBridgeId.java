package MITI.mimb.executable.oem;

import MITI.mimb.executable.actions.Action;

/**
 * This identifies a predefined bridge ID. If it ends in an asterisk, it represents all bridge IDs beginning with
 * the string preceding the asterisk; otherwise, a bridge's ID must match the string exactly. If instantiated with
 * OemBridgeId.MITI_BRIDGE, the bridge must represent a MITI bridge.
 */
public class OemBridgeId
{
	/**
	 * Identifies a MITI bridge.
	 */
	public static final String MITI_BRIDGE = "MITI";

	private String oemId;
	private boolean partial;
	private boolean isMiti;

	/* An id "X*" matches every bridge ID that begins with "X".
	** An id equal to MITI_BRIDGE matches only MITI bridges.
	** Any other id matches only the bridge ID equal to it.
	*/
	public OemBridgeId(String oemId)
	{
		// oemId must not be null, because endsWith below would throw.
		this.oemId = oemId;

		partial = oemId.endsWith("*");

		// "CaErwin*" is stored as "CaErwin" with partial set to true.
		if (partial) { this.oemId = oemId.substring(0, oemId.length() - 1); }

		isMiti = oemId.equals(MITI_BRIDGE);
	}

	/**
	 * Outside the MITI case, a null bridgeId throws NullPointerException.
	 */
	public boolean equals(String bridgeId) { return isMiti ? Action.isMitiBridge(bridgeId) : partial ? bridgeId.startsWith(oemId) : bridgeId.equals(oemId); }
}
