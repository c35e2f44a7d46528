package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GenerateTemporaryFile operation.
 * </p>
 * <ul>
 * <li><b>fileNameSuffix:</b> The end of the file name.</li>
 * <li><b>parentDirectoryHandle:</b> The handle of the directory of the file, if any.</li>
 * </ul>
 * <p>
 */
public class GenerateTemporaryFileRequest
{
    /** The end of the file name.*/
	private String fileNameSuffix;

    /** The handle of the directory of the file, if any.*/
	private String parentDirectoryHandle;

	/** Default Constructor */
	public GenerateTemporaryFileRequest()
	{
	}

	/** Parametric Constructor */
	public GenerateTemporaryFileRequest( final String fileNameSuffix,
	                                     final String parentDirectoryHandle )
	{
		this.fileNameSuffix = fileNameSuffix;
		this.parentDirectoryHandle = parentDirectoryHandle;
	}

	/** Getter */
	public String getFileNameSuffix() { return fileNameSuffix; }
	/** Setter */
	public void setFileNameSuffix( final String fileNameSuffix ) { this.fileNameSuffix = fileNameSuffix; }

	/** Getter */
	public String getParentDirectoryHandle() { return parentDirectoryHandle; }
	/** Setter */
	public void setParentDirectoryHandle( final String parentDirectoryHandle ) { this.parentDirectoryHandle = parentDirectoryHandle; }

}
