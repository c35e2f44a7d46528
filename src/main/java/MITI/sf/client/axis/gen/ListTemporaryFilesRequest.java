package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input argument of a ListTemporaryFiles operation.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The handle of the directory to list.</li>
 * </ul>
 * <p>
 */
public class ListTemporaryFilesRequest
{
    /** The handle of the directory to list.*/
	private String fileHandle;

	/** Default Constructor */
	public ListTemporaryFilesRequest()
	{
	}

	/** Parametric Constructor */
	public ListTemporaryFilesRequest( final String fileHandle )
	{
		this.fileHandle = fileHandle;
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

}
