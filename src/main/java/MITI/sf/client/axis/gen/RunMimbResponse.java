package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a RunMimb, Browse or Test operation.
 * </p>
 * <ul>
 * <li><b>log:</b> MIMB log information.</li>
 * </ul>
 * <p>
 */
public class RunMimbResponse
{
    /** MIMB log information.*/
	private LogType log;

	/** Default Constructor */
	public RunMimbResponse()
	{
	}

	/** Getter */
	public LogType getLog() { return log; }
	/** Setter */
	public void setLog( final LogType log ) { this.log = log; }

}
