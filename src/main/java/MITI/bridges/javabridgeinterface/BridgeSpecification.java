/*
 * Holds descriptive data about a bridge and the product it connects to. The constructor stores all
 * ten values as given, and each getter returns one of them. Fields are protected, so subclasses
 * can change them after construction.
 */
package MITI.bridges.javabridgeinterface;

public class BridgeSpecification {

    protected String productWeb;
    protected String productCompany;
    protected String productName;
    protected String productVersion;
    protected String productMethodology;

    protected String bridgeId;
    protected String bridgeVersion;
    protected String bridgeToolTip;
    protected boolean isMultiModel;
    protected boolean isDriverLiveDownloadEnabled;

    /**
     * No argument is checked, so null strings pass straight through to the getters.
     */
    public BridgeSpecification(String productWeb, String productCompany, String productName,
            String productVersion, String productMethodology, String bridgeId,
            String bridgeVersion, String bridgeToolTip, boolean isMultiModel, boolean isDriverLiveDownloadEnabled) {
        this.productWeb = productWeb;
        this.productCompany = productCompany;
        this.productName = productName;
        this.productVersion = productVersion;
        this.productMethodology = productMethodology;
        this.bridgeId = bridgeId;
        this.bridgeVersion = bridgeVersion;
        this.bridgeToolTip = bridgeToolTip;
        this.isMultiModel = isMultiModel;
        this.isDriverLiveDownloadEnabled = isDriverLiveDownloadEnabled;
    }

    public String getProductWeb() {
        return productWeb;
    }

    public String getProductCompany() {
        return productCompany;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getProductMethodology() {
        return productMethodology;
    }

    public String getBridgeId() {
        return bridgeId;
    }

    public String getBridgeVersion() {
        return bridgeVersion;
    }

    public String getBridgeToolTip() {
        return bridgeToolTip;
    }

    /**
     * Boolean getters use the get prefix instead of is, so bean introspection still exposes them
     * as the properties multiModel and driverLiveDownloadEnabled.
     */
    public boolean getMultiModel() {
        return isMultiModel;
    }

    public boolean getDriverLiveDownloadEnabled() {
        return isDriverLiveDownloadEnabled;
    }
}
