package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a DeleteTemporaryFile operation.
 * </p>
 * <p>
 */
public class DeleteTemporaryFileResponse
{
	/** Default Constructor */
	public DeleteTemporaryFileResponse()
	{
	}

}
