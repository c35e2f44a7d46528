package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a StartBrowse operation.
 * </p>
 * <ul>
 * <li><b>browse:</b> The operation to launch.</li>
 * <li><b>label:</b> An optional label of the process.</li>
 * </ul>
 * <p>
 */
public class StartBrowseRequest
{
    /** The operation to launch.*/
	private BrowseType browse;

    /** An optional label of the process.*/
	private String label;

	/** Default Constructor */
	public StartBrowseRequest()
	{
	}

	/** Parametric Constructor */
	public StartBrowseRequest( final BrowseType browse,
	                           final String label )
	{
		this.browse = browse;
		this.label = label;
	}

	/** Getter */
	public BrowseType getBrowse() { return browse; }
	/** Setter */
	public void setBrowse( final BrowseType browse ) { this.browse = browse; }

	/** Getter */
	public String getLabel() { return label; }
	/** Setter */
	public void setLabel( final String label ) { this.label = label; }

}
