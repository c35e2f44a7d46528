package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input argument of a DeleteTemporaryFile operation.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The handle of the file.</li>
 * </ul>
 * <p>
 */
public class DeleteTemporaryFileRequest
{
    /** The handle of the file.*/
	private String fileHandle;

	/** Default Constructor */
	public DeleteTemporaryFileRequest()
	{
	}

	/** Parametric Constructor */
	public DeleteTemporaryFileRequest( final String fileHandle )
	{
		this.fileHandle = fileHandle;
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

}
