package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a RunMimbExtended operation.
 * </p>
 * <p>
 */
public class RunMimbExtendedRequest
{
	/** Default Constructor */
	public RunMimbExtendedRequest()
	{
	}

}
