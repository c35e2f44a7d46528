package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input argument of a DeleteTemporaryDirectory operation.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The handle of the directory.</li>
 * </ul>
 * <p>
 */
public class DeleteTemporaryDirectoryRequest
{
    /** The handle of the directory.*/
	private String fileHandle;

	/** Default Constructor */
	public DeleteTemporaryDirectoryRequest()
	{
	}

	/** Parametric Constructor */
	public DeleteTemporaryDirectoryRequest( final String fileHandle )
	{
		this.fileHandle = fileHandle;
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

}
