package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of an ExportSemanticTypes operation.
 * </p>
 * <ul>
 * <li><b>Log:</b> MIMB log information.</li>
 * </ul>
 * <p>
 */
public class ExportSemanticTypesResponse
{
    /** MIMB log information.*/
	private LogType log;

	/** Getter */
	public LogType getLog() { return log; }
	/** Setter */
	public void setLog( final LogType log ) { this.log = log; }

}
