package MITI.sf.client.axis.gen;

/**
 * <p>
 * The interface of a Bridge to its tool.
 * </p>
 * <ul>
 * <li><b>summary:</b> The interface summary.</li>
 * <li><b>api:</b> The API used.</li>
 * <li><b>file:</b> The files used.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeToolInterface
{
    /** The interface summary.*/
	private String summary;

    /** The API used.*/
	private String api;

    /** The files used.*/
	private String file;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeToolInterface()
	{
	}

	/** Getter */
	public String getSummary() { return summary; }
	/** Setter */
	public void setSummary( final String summary ) { this.summary = summary; }

	/** Getter */
	public String getApi() { return api; }
	/** Setter */
	public void setApi( final String api ) { this.api = api; }

	/** Getter */
	public String getFile() { return file; }
	/** Setter */
	public void setFile( final String file ) { this.file = file; }

}
