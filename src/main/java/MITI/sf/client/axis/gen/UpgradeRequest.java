package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input argument of an Upgrade operation.
 * </p>
 * <ul>
 * <li><b>file-handle:</b> File handle of the MIMB MIX upgrade.</li>
 * </ul>
 * <p>
 */
public class UpgradeRequest
{
    /** File handle of the MIMB MIX upgrade.*/
	private String fileHandle = null;

	/** Parametric Constructor */
	public UpgradeRequest( final String fileHandle )
	{
		// This is the only constructor, so every instance starts from a supplied handle, which may
		// be null.
		this.fileHandle = fileHandle;
	}

	/** Getter */
	public String getFileHandle() { return fileHandle; }
	/** Setter */
	public void setFileHandle( final String fileHandle ) { this.fileHandle = fileHandle; }

}
