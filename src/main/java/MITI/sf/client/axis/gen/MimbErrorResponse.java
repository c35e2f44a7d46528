package MITI.sf.client.axis.gen;

/**
 * <p>
 * The error replied by MIMB when a request fails.
 * </p>
 * <ul>
 * <li><b>message:</b> The MIMB return code, or the first error of the log.</li>
 * <li><b>log:</b> MIMB log information.</li>
 * </ul>
 * <p>
 */
public class MimbErrorResponse extends java.rmi.RemoteException
{
	private static final long serialVersionUID = 1L;

    /** MIMB log information.*/
	private final LogType log;

	/** Parametric Constructor */
	public MimbErrorResponse( final String message, final LogType log )
	{
		super(message);
		this.log = log;
	}

	/** Getter */
	public LogType getLog() { return log; }

}
