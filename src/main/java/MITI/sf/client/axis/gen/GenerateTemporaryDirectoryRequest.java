package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GenerateTemporaryDirectory operation.
 * </p>
 * <ul>
 * <li><b>directoryName:</b> The directory name.</li>
 * <li><b>parentDirectoryHandle:</b> The handle of the parent directory, if any.</li>
 * </ul>
 * <p>
 */
public class GenerateTemporaryDirectoryRequest
{
    /** The directory name.*/
	private String directoryName;

    /** The handle of the parent directory, if any.*/
	private String parentDirectoryHandle;

	/** Default Constructor */
	public GenerateTemporaryDirectoryRequest()
	{
	}

	/** Parametric Constructor */
	public GenerateTemporaryDirectoryRequest( final String directoryName,
	                                          final String parentDirectoryHandle )
	{
		this.directoryName = directoryName;
		this.parentDirectoryHandle = parentDirectoryHandle;
	}

	/** Getter */
	public String getDirectoryName() { return directoryName; }
	/** Setter */
	public void setDirectoryName( final String directoryName ) { this.directoryName = directoryName; }

	/** Getter */
	public String getParentDirectoryHandle() { return parentDirectoryHandle; }
	/** Setter */
	public void setParentDirectoryHandle( final String parentDirectoryHandle ) { this.parentDirectoryHandle = parentDirectoryHandle; }

}
