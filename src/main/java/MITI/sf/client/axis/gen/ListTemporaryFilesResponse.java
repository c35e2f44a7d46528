package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a ListTemporaryFiles operation.
 * </p>
 * <ul>
 * <li><b>fileItem:</b> The files.</li>
 * </ul>
 * <p>
 */
public class ListTemporaryFilesResponse
{
    /** The files.*/
	private FileItemType[] fileItem;

	/** Default Constructor */
	public ListTemporaryFilesResponse()
	{
	}

	/** Getter */
	public FileItemType[] getFileItem() { return fileItem; }
	/** Setter */
	public void setFileItem( final FileItemType[] fileItem ) { this.fileItem = fileItem; }

}
