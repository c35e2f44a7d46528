package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a StartMimb operation.
 * </p>
 * <ul>
 * <li><b>runMimb:</b> The operation to launch.</li>
 * <li><b>label:</b> An optional label of the process.</li>
 * </ul>
 * <p>
 */
public class StartMimbRequest
{
    /** The operation to launch.*/
	private RunMimbType runMimb;

    /** An optional label of the process.*/
	private String label;

	/** Default Constructor */
	public StartMimbRequest()
	{
	}

	/** Parametric Constructor */
	public StartMimbRequest( final RunMimbType runMimb,
	                         final String label )
	{
		this.runMimb = runMimb;
		this.label = label;
	}

	/** Getter */
	public RunMimbType getRunMimb() { return runMimb; }
	/** Setter */
	public void setRunMimb( final RunMimbType runMimb ) { this.runMimb = runMimb; }

	/** Getter */
	public String getLabel() { return label; }
	/** Setter */
	public void setLabel( final String label ) { this.label = label; }

}
