package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetBridgeSpecs operation.
 * </p>
 * <ul>
 * <li><b>modelBridge:</b> The Bridge specifications.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponse
{
    /** The Bridge specifications.*/
	private GetBridgeSpecsResponseModelBridge[] modelBridge;

	/** Default Constructor */
	public GetBridgeSpecsResponse()
	{
	}

	/** Getter */
	public GetBridgeSpecsResponseModelBridge[] getModelBridge() { return modelBridge; }
	/** Setter */
	public void setModelBridge( final GetBridgeSpecsResponseModelBridge[] modelBridge ) { this.modelBridge = modelBridge; }

}
