package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetVersion operation.
 * </p>
 * <ul>
 * <li><b>major:</b> The major version of the client.</li>
 * <li><b>minor:</b> The minor version of the client.</li>
 * </ul>
 * <p>
 */
public class GetVersionRequest
{
    /** The major version of the client.*/
	private CurrentMajorVersionType major;

    /** The minor version of the client.*/
	private CurrentMinorVersionType minor;

	/** Default Constructor */
	public GetVersionRequest()
	{
	}

	/** Getter */
	public CurrentMajorVersionType getMajor() { return major; }
	/** Setter */
	public void setMajor( final CurrentMajorVersionType major ) { this.major = major; }

	/** Getter */
	public CurrentMinorVersionType getMinor() { return minor; }
	/** Setter */
	public void setMinor( final CurrentMinorVersionType minor ) { this.minor = minor; }

}
