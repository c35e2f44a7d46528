package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a DeleteTemporaryDirectory operation.
 * </p>
 * <p>
 */
public class DeleteTemporaryDirectoryResponse
{
	/** Default Constructor */
	public DeleteTemporaryDirectoryResponse()
	{
	}

}
