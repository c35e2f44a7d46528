package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a CreateProcess operation.
 * </p>
 * <p>
 */
public class CreateProcessRequest
{
	/** Default Constructor */
	public CreateProcessRequest()
	{
	}

}
