package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GenerateTemporaryFile operation.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The handle of the file.</li>
 * <li><b>filePath:</b> The path of the file on the server.</li>
 * </ul>
 * <p>
 */
public class GenerateTemporaryFileResponse
{
    /** The handle of the file.*/
	private String fileHandle;

    /** The path of the file on the server.*/
	private String filePath;

	/** Default Constructor */
	public GenerateTemporaryFileResponse()
	{
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

	/** Getter */
	public String getFilePath() { return filePath; }
	/** Setter */
	public void setFilePath( final String filePath ) { this.filePath = filePath; }

}
