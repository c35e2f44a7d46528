package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a StartBrowse operation.
 * </p>
 * <ul>
 * <li><b>mimbProcessId:</b> The identifier of the launched process.</li>
 * </ul>
 * <p>
 */
public class StartBrowseResponse
{
    /** The identifier of the launched process.*/
	private String mimbProcessId;

	/** Default Constructor */
	public StartBrowseResponse()
	{
	}

	/** Getter */
	public String getMimbProcessId() { return mimbProcessId; }
	/** Setter */
	public void setMimbProcessId( final String mimbProcessId ) { this.mimbProcessId = mimbProcessId; }

}
