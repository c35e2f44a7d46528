package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a StopMimbExecution operation.
 * </p>
 * <p>
 */
public class StopMimbExecutionResponse
{
	/** Default Constructor */
	public StopMimbExecutionResponse()
	{
	}

}
