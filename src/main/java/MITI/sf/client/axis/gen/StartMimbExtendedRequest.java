package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a StartMimbExtended operation.
 * </p>
 * <p>
 */
public class StartMimbExtendedRequest
{
	/** Default Constructor */
	public StartMimbExtendedRequest()
	{
	}

}
