package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of an Upgrade operation.
 * </p>
 * <ul>
 * <li><b>log:</b> MIMB log information.</li>
 * </ul>
 * <p>
 */
public class UpgradeResponse
{
    /** MIMB log information.*/
	private LogType log;

	/** Getter */
	public LogType getLog() { return log; }
	/** Setter */
	public void setLog( final LogType log ) { this.log = log; }

}
