package MITI.sf.client.axis.gen;

import java.io.File;

/**
 * <p>
 * Input arguments of a UploadTemporaryFile operation.
 * </p>
 * <ul>
 * <li><b>file-handle:</b> File handle of the file to upload.</li>
 * <li><b>file:</b> The file to upload.</li>
 * <li><b>file-last-modification-time:</b> The file last modification time.</li>
 * </ul>
 * <p>
 */
public class UploadTemporaryFileRequest
{
    /** File handle of the file to upload.*/
	private String fileHandle;

    /** The file to upload.*/
	private File file;

    /** The file last modification time.*/
	private Long fileLastModificationTime;

	/** Constructor */
	public UploadTemporaryFileRequest()
	{
	}

	/** Parametric Constructor */
	public UploadTemporaryFileRequest( final String fileHandle,
									   final File file )
	{
		this.fileHandle = fileHandle;
		this.file = file;
		// file must not be null, since it is dereferenced here. File.lastModified() gives
		// milliseconds since the epoch, or 0 when the file is missing or unreadable. The value is
		// boxed into a Long and captured once, at construction.
		this.fileLastModificationTime = file.lastModified();
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

    /** Getter */
	public File getFile() { return file; }        
	/** Setter of the file */
	public void setFileHandle( final File file ) { this.file = file; }

	/** Getter */
	public Long getFileLastModificationTime() { return fileLastModificationTime; }
	/** Setter */
	public void setFileLastModificationTime( final Long fileLastModificationTime ) { this.fileLastModificationTime = fileLastModificationTime; }

}
