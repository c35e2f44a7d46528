package MITI.sf.client.axis.gen;

/**
 * <p>
 * The specification of a Bridge.
 * </p>
 * <ul>
 * <li><b>version:</b> The Bridge version.</li>
 * <li><b>methodology:</b> The methodology of the tool.</li>
 * <li><b>productName:</b> The tool name.</li>
 * <li><b>productVersion:</b> The tool version.</li>
 * <li><b>productCompany:</b> The tool vendor.</li>
 * <li><b>productWeb:</b> The tool web site.</li>
 * <li><b>isMultiModel:</b> 'true' if the Bridge handles multiple models.</li>
 * </ul>
 * <p>
 */
public class BridgeSpecificationType
{
    /** The Bridge version.*/
	private String version;

    /** The methodology of the tool.*/
	private String methodology;

    /** The tool name.*/
	private String productName;

    /** The tool version.*/
	private String productVersion;

    /** The tool vendor.*/
	private String productCompany;

    /** The tool web site.*/
	private String productWeb;

    /** 'true' if the Bridge handles multiple models.*/
	private boolean isMultiModel;

	/** Default Constructor */
	public BridgeSpecificationType()
	{
	}

	/** Getter */
	public String getVersion() { return version; }
	/** Setter */
	public void setVersion( final String version ) { this.version = version; }

	/** Getter */
	public String getMethodology() { return methodology; }
	/** Setter */
	public void setMethodology( final String methodology ) { this.methodology = methodology; }

	/** Getter */
	public String getProductName() { return productName; }
	/** Setter */
	public void setProductName( final String productName ) { this.productName = productName; }

	/** Getter */
	public String getProductVersion() { return productVersion; }
	/** Setter */
	public void setProductVersion( final String productVersion ) { this.productVersion = productVersion; }

	/** Getter */
	public String getProductCompany() { return productCompany; }
	/** Setter */
	public void setProductCompany( final String productCompany ) { this.productCompany = productCompany; }

	/** Getter */
	public String getProductWeb() { return productWeb; }
	/** Setter */
	public void setProductWeb( final String productWeb ) { this.productWeb = productWeb; }

	/** Getter */
	public boolean isIsMultiModel() { return isMultiModel; }
	/** Setter */
	public void setIsMultiModel( final boolean isMultiModel ) { this.isMultiModel = isMultiModel; }

}
