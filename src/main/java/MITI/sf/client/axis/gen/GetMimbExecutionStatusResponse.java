package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetMimbExecutionStatus operation.
 * </p>
 * <ul>
 * <li><b>isRunning:</b> 'true' while the process runs.</li>
 * <li><b>isSuccessful:</b> 'true' if the process succeeded.</li>
 * <li><b>log:</b> The next part of the process log.</li>
 * </ul>
 * <p>
 */
public class GetMimbExecutionStatusResponse
{
    /** 'true' while the process runs.*/
	private boolean isRunning;

    /** 'true' if the process succeeded.*/
	private boolean isSuccessful;

    /** The next part of the process log.*/
	private LogType log;

	/** Default Constructor */
	public GetMimbExecutionStatusResponse()
	{
	}

	/** Getter */
	public boolean isIsRunning() { return isRunning; }
	/** Setter */
	public void setIsRunning( final boolean isRunning ) { this.isRunning = isRunning; }

	/** Getter */
	public boolean isIsSuccessful() { return isSuccessful; }
	/** Setter */
	public void setIsSuccessful( final boolean isSuccessful ) { this.isSuccessful = isSuccessful; }

	/** Getter */
	public LogType getLog() { return log; }
	/** Setter */
	public void setLog( final LogType log ) { this.log = log; }

}
