package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a SaveBridgeParameters operation.
 * </p>
 * <p>
 */
public class SaveBridgeParametersResponse
{
	/** Default Constructor */
	public SaveBridgeParametersResponse()
	{
	}

}
