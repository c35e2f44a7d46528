package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a StartTest operation.
 * </p>
 * <ul>
 * <li><b>test:</b> The operation to launch.</li>
 * <li><b>label:</b> An optional label of the process.</li>
 * </ul>
 * <p>
 */
public class StartTestRequest
{
    /** The operation to launch.*/
	private TestType test;

    /** An optional label of the process.*/
	private String label;

	/** Default Constructor */
	public StartTestRequest()
	{
	}

	/** Parametric Constructor */
	public StartTestRequest( final TestType test,
	                         final String label )
	{
		this.test = test;
		this.label = label;
	}

	/** Getter */
	public TestType getTest() { return test; }
	/** Setter */
	public void setTest( final TestType test ) { this.test = test; }

	/** Getter */
	public String getLabel() { return label; }
	/** Setter */
	public void setLabel( final String label ) { this.label = label; }

}
