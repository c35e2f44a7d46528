package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GenerateTemporaryDirectory operation.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The handle of the directory.</li>
 * <li><b>filePath:</b> The path of the directory on the server.</li>
 * </ul>
 * <p>
 */
public class GenerateTemporaryDirectoryResponse
{
    /** The handle of the directory.*/
	private String fileHandle;

    /** The path of the directory on the server.*/
	private String filePath;

	/** Default Constructor */
	public GenerateTemporaryDirectoryResponse()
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
