package MITI.sf.client.axis.gen;

/**
 * <p>
 * The content of a temporary directory.
 * </p>
 * <ul>
 * <li><b>fileItem:</b> The files.</li>
 * </ul>
 * <p>
 */
public class FileItemTypeDirectoryContent
{
    /** The files.*/
	private FileItemType[] fileItem;

	/** Default Constructor */
	public FileItemTypeDirectoryContent()
	{
	}

	/** Getter */
	public FileItemType[] getFileItem() { return fileItem; }
	/** Setter */
	public void setFileItem( final FileItemType[] fileItem ) { this.fileItem = fileItem; }

}
