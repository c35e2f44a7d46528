package MITI.mimb.executable.oem;

import MITI.util.text.BridgeSpecificationLiteral;

import java.util.ArrayList;

/**
 * This class encapsulates logic to determine if a bridge is included in the set represented by this OemBridgeFilter.
 */
public class OemBridgeFilter
{
	/**
	 * IDs are tried in list order and the first match returns true. With no IDs, isOemBridge is
	 * false unless overridden, as in ALL_BRIDGES. The base isValidBridge accepts every spec, so
	 * spec-based filtering exists only in overrides such as NO_BRIDGES and the Talend entries.
	 */
	private ArrayList<OemBridgeId> oemIds = new ArrayList<>();

	/**
	 Constructs an OemBridgeFilter object
	*/
	public OemBridgeFilter(String... bridgeIds) { for (String bridgeId : bridgeIds) { oemIds.add(new OemBridgeId(bridgeId)); } }

	/**
	 * @param  bridgeId
	 * @return Returns true if a bridge with a bridge ID of bridgeId meets the requirements necessary to be included
	 *         in this OemBridgeFilter
	 */
	public boolean isOemBridge(String bridgeId) { for (OemBridgeId oemId : oemIds) { if (oemId.equals(bridgeId)) { return true; } } return false; }

	/**
	 * @param  bs
	 * @return Returns true if the bridge described by bs meets the requirements necessary to be included in this
	 *         OemBridgeFilter
	 */
	public boolean isValidBridge(BridgeSpecificationLiteral bs) { return true; }

	/*
	** Returns true for all bridge IDs
	*/
	public static OemBridgeFilter ALL_BRIDGES = new OemBridgeFilter() { @Override public boolean isOemBridge(String bridgeId) { return true; } };

	/*
	** Returns true for no bridge IDs
	*/
	public static OemBridgeFilter NO_BRIDGES = new OemBridgeFilter() { @Override public boolean isOemBridge(String bridgeId) { return false; } @Override public boolean isValidBridge(BridgeSpecificationLiteral bs) { return false; } };
}
