package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input argument of a StopMimbExecution operation.
 * </p>
 * <ul>
 * <li><b>mimbProcessId:</b> The process identifier.</li>
 * </ul>
 * <p>
 */
public class StopMimbExecutionRequest
{
    /** The process identifier.*/
	private String mimbProcessId;

	/** Default Constructor */
	public StopMimbExecutionRequest()
	{
	}

	/** Parametric Constructor */
	public StopMimbExecutionRequest( final String mimbProcessId )
	{
		this.mimbProcessId = mimbProcessId;
	}

	/** Getter */
	public String getMimbProcessId() { return mimbProcessId; }
	/** Setter */
	public void setMimbProcessId( final String mimbProcessId ) { this.mimbProcessId = mimbProcessId; }

}
