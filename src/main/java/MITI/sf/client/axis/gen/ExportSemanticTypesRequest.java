package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input argument of an ExportSemanticTypes or UpdateSemanticTypes operation.
 * </p>
 * <ul>
 * <li><b>filePath:</b> The semantic types file.</li>
 * </ul>
 * <p>
 */
public class ExportSemanticTypesRequest
{
    /** The semantic types file.*/
	private String filePath;

	/** Default Constructor */
	public ExportSemanticTypesRequest()
	{
	}

	/** Parametric Constructor */
	public ExportSemanticTypesRequest( final String filePath )
	{
		this.filePath = filePath;
	}

	/** Getter */
	public String getFilePath() { return filePath; }
	/** Setter */
	public void setFilePath( final String filePath ) { this.filePath = filePath; }

}
