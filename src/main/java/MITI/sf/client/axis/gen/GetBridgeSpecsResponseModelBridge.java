package MITI.sf.client.axis.gen;

/**
 * <p>
 * The specification of a Bridge.
 * </p>
 * <ul>
 * <li><b>bridge:</b> The Bridge metadata.</li>
 * <li><b>vendor:</b> The tool vendor.</li>
 * <li><b>tool:</b> The tool.</li>
 * <li><b>methodology:</b> The methodology of the tool.</li>
 * <li><b>toolInterface:</b> The interface to the tool.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridge
{
    /** The Bridge metadata.*/
	private GetBridgeSpecsResponseModelBridgeBridge bridge;

    /** The tool vendor.*/
	private GetBridgeSpecsResponseModelBridgeVendor vendor;

    /** The tool.*/
	private GetBridgeSpecsResponseModelBridgeTool tool;

    /** The methodology of the tool.*/
	private GetBridgeSpecsResponseModelBridgeMethodology methodology;

    /** The interface to the tool.*/
	private GetBridgeSpecsResponseModelBridgeToolInterface toolInterface;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridge()
	{
	}

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeBridge getBridge() { return bridge; }
	/** Setter */
	public void setBridge( final GetBridgeSpecsResponseModelBridgeBridge bridge ) { this.bridge = bridge; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeVendor getVendor() { return vendor; }
	/** Setter */
	public void setVendor( final GetBridgeSpecsResponseModelBridgeVendor vendor ) { this.vendor = vendor; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeTool getTool() { return tool; }
	/** Setter */
	public void setTool( final GetBridgeSpecsResponseModelBridgeTool tool ) { this.tool = tool; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeMethodology getMethodology() { return methodology; }
	/** Setter */
	public void setMethodology( final GetBridgeSpecsResponseModelBridgeMethodology methodology ) { this.methodology = methodology; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeToolInterface getToolInterface() { return toolInterface; }
	/** Setter */
	public void setToolInterface( final GetBridgeSpecsResponseModelBridgeToolInterface toolInterface ) { this.toolInterface = toolInterface; }

}
