package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetTemporaryFileContent operation.
 * </p>
 * <ul>
 * <li><b>bytesRead:</b> The number of bytes read.</li>
 * <li><b>isEndOfFile:</b> 'true' if the end of the file was read.</li>
 * <li><b>dataEncoding:</b> The encoding of the data.</li>
 * <li><b>value:</b> The encoded data.</li>
 * </ul>
 * <p>
 */
public class GetTemporaryFileContentType
{
    /** The number of bytes read.*/
	private int bytesRead;

    /** 'true' if the end of the file was read.*/
	private boolean isEndOfFile;

    /** The encoding of the data.*/
	private DataEncodingType dataEncoding;

    /** The encoded data.*/
	private String _value;

	/** Default Constructor */
	public GetTemporaryFileContentType()
	{
	}

	/** Getter */
	public int getBytesRead() { return bytesRead; }
	/** Setter */
	public void setBytesRead( final int bytesRead ) { this.bytesRead = bytesRead; }

	/** Getter */
	public boolean isIsEndOfFile() { return isEndOfFile; }
	/** Setter */
	public void setIsEndOfFile( final boolean isEndOfFile ) { this.isEndOfFile = isEndOfFile; }

	/** Getter */
	public DataEncodingType getDataEncoding() { return dataEncoding; }
	/** Setter */
	public void setDataEncoding( final DataEncodingType dataEncoding ) { this.dataEncoding = dataEncoding; }

	/** Getter */
	public String get_value() { return _value; }
	/** Setter */
	public void set_value( final String _value ) { this._value = _value; }

}
