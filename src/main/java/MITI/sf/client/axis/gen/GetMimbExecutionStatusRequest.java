package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetMimbExecutionStatus operation.
 * </p>
 * <ul>
 * <li><b>mimbProcessId:</b> The process identifier.</li>
 * <li><b>waitForSecondsIfRunning:</b> How long to wait for news while the process runs.</li>
 * <li><b>maxLogLines:</b> The most log messages to return (0 = all).</li>
 * </ul>
 * <p>
 */
public class GetMimbExecutionStatusRequest
{
    /** The process identifier.*/
	private String mimbProcessId;

    /** How long to wait for news while the process runs.*/
	private int waitForSecondsIfRunning;

    /** The most log messages to return (0 = all).*/
	private int maxLogLines;

	/** Default Constructor */
	public GetMimbExecutionStatusRequest()
	{
	}

	/** Parametric Constructor */
	public GetMimbExecutionStatusRequest( final String mimbProcessId,
	                                      final int waitForSecondsIfRunning,
	                                      final int maxLogLines )
	{
		this.mimbProcessId = mimbProcessId;
		this.waitForSecondsIfRunning = waitForSecondsIfRunning;
		this.maxLogLines = maxLogLines;
	}

	/** Getter */
	public String getMimbProcessId() { return mimbProcessId; }
	/** Setter */
	public void setMimbProcessId( final String mimbProcessId ) { this.mimbProcessId = mimbProcessId; }

	/** Getter */
	public int getWaitForSecondsIfRunning() { return waitForSecondsIfRunning; }
	/** Setter */
	public void setWaitForSecondsIfRunning( final int waitForSecondsIfRunning ) { this.waitForSecondsIfRunning = waitForSecondsIfRunning; }

	/** Getter */
	public int getMaxLogLines() { return maxLogLines; }
	/** Setter */
	public void setMaxLogLines( final int maxLogLines ) { this.maxLogLines = maxLogLines; }

}
