package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of an AppendTemporaryFile operation.
 * </p>
 * <ul>
 * <li><b>fileSize:</b> The file size.</li>
 * </ul>
 * <p>
 */
public class AppendTemporaryFileResponse
{
    /** The file size.*/
	private int fileSize;

	/** Default Constructor */
	public AppendTemporaryFileResponse()
	{
	}

	/** Getter */
	public int getFileSize() { return fileSize; }
	/** Setter */
	public void setFileSize( final int fileSize ) { this.fileSize = fileSize; }

}
