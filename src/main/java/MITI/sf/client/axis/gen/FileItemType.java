package MITI.sf.client.axis.gen;

/**
 * <p>
 * A temporary file or directory.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The file handle.</li>
 * <li><b>filePath:</b> The path on the server.</li>
 * <li><b>isDirectory:</b> 'true' for a directory.</li>
 * <li><b>name:</b> The file name.</li>
 * <li><b>directoryContent:</b> The content of a directory.</li>
 * </ul>
 * <p>
 */
public class FileItemType
{
    /** The file handle.*/
	private String fileHandle;

    /** The path on the server.*/
	private String filePath;

    /** 'true' for a directory.*/
	private Boolean isDirectory;

    /** The file name.*/
	private String name;

    /** The content of a directory.*/
	private FileItemTypeDirectoryContent directoryContent;

	/** Default Constructor */
	public FileItemType()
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

	/** Getter */
	public Boolean getIsDirectory() { return isDirectory; }
	/** Setter */
	public void setIsDirectory( final Boolean isDirectory ) { this.isDirectory = isDirectory; }

	/** Getter */
	public String getName() { return name; }
	/** Setter */
	public void setName( final String name ) { this.name = name; }

	/** Getter */
	public FileItemTypeDirectoryContent getDirectoryContent() { return directoryContent; }
	/** Setter */
	public void setDirectoryContent( final FileItemTypeDirectoryContent directoryContent ) { this.directoryContent = directoryContent; }

}
