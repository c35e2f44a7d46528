package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetTemporaryFileContent operation.
 * </p>
 * <ul>
 * <li><b>fileHandle:</b> The file handle.</li>
 * <li><b>fileOffset:</b> The offset of the data to read.</li>
 * <li><b>dataEncoding:</b> The encoding of the data.</li>
 * <li><b>dataBlockSize:</b> The most bytes to read.</li>
 * </ul>
 * <p>
 */
public class GetTemporaryFileContentRequest
{
    /** The file handle.*/
	private String fileHandle;

    /** The offset of the data to read.*/
	private long fileOffset;

    /** The encoding of the data.*/
	private DataEncodingType dataEncoding;

    /** The most bytes to read.*/
	private int dataBlockSize;

	/** Default Constructor */
	public GetTemporaryFileContentRequest()
	{
	}

	/** Parametric Constructor */
	public GetTemporaryFileContentRequest( final String fileHandle,
	                                       final long fileOffset,
	                                       final DataEncodingType dataEncoding,
	                                       final int dataBlockSize )
	{
		this.fileHandle = fileHandle;
		this.fileOffset = fileOffset;
		this.dataEncoding = dataEncoding;
		this.dataBlockSize = dataBlockSize;
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

	/** Getter */
	public long getFileOffset() { return fileOffset; }
	/** Setter */
	public void setFileOffset( final long fileOffset ) { this.fileOffset = fileOffset; }

	/** Getter */
	public DataEncodingType getDataEncoding() { return dataEncoding; }
	/** Setter */
	public void setDataEncoding( final DataEncodingType dataEncoding ) { this.dataEncoding = dataEncoding; }

	/** Getter */
	public int getDataBlockSize() { return dataBlockSize; }
	/** Setter */
	public void setDataBlockSize( final int dataBlockSize ) { this.dataBlockSize = dataBlockSize; }

}
