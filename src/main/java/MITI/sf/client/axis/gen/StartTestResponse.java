package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a StartTest operation.
 * </p>
 * <ul>
 * <li><b>mimbProcessId:</b> The identifier of the launched process.</li>
 * </ul>
 * <p>
 */
public class StartTestResponse
{
    /** The identifier of the launched process.*/
	private String mimbProcessId;

	/** Default Constructor */
	public StartTestResponse()
	{
	}

	/** Getter */
	public String getMimbProcessId() { return mimbProcessId; }
	/** Setter */
	public void setMimbProcessId( final String mimbProcessId ) { this.mimbProcessId = mimbProcessId; }

}
