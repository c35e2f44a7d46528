package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of an AppendTemporaryFile operation.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The file handle.</li>
 * <li><b>dataEncoding:</b> The encoding of the data.</li>
 * <li><b>fileLastModificationTime:</b> The last modification time of the file.</li>
 * <li><b>value:</b> The encoded data.</li>
 * </ul>
 * <p>
 */
public class AppendTemporaryFileType
{
    /** The file handle.*/
	private String fileHandle;

    /** The encoding of the data.*/
	private DataEncodingType dataEncoding;

    /** The last modification time of the file.*/
	private Long fileLastModificationTime;

    /** The encoded data.*/
	private String _value;

	/** Default Constructor */
	public AppendTemporaryFileType()
	{
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

	/** Getter */
	public DataEncodingType getDataEncoding() { return dataEncoding; }
	/** Setter */
	public void setDataEncoding( final DataEncodingType dataEncoding ) { this.dataEncoding = dataEncoding; }

	/** Getter */
	public Long getFileLastModificationTime() { return fileLastModificationTime; }
	/** Setter */
	public void setFileLastModificationTime( final Long fileLastModificationTime ) { this.fileLastModificationTime = fileLastModificationTime; }

	/** Getter */
	public String get_value() { return _value; }
	/** Setter */
	public void set_value( final String _value ) { this._value = _value; }

}
