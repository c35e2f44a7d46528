package MITI.bridges.mimb;

/**
 * One bridge of the catalogue, under the display name it is offered with.
 */
public class BridgeLibrary {

	private String bridgeId;
	private String displayName;
	private boolean enabled;

	public BridgeLibrary(String bridgeId, String displayName, boolean enabled, boolean windowsOnly) {
		this.bridgeId = bridgeId;
		this.displayName = displayName;
		this.enabled = enabled;
	}

	public String getBridgeId() {
		return bridgeId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
