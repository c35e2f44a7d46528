package MITI.sf.client.axis.gen;

/**
 * <p>
 * The fault replied by the MIMB agent when it cannot perform an operation.
 * </p>
 * <p>
 */
public class MimbAgentFault extends java.rmi.RemoteException
{
	private static final long serialVersionUID = 1L;

	/** Parametric Constructor */
	public MimbAgentFault( final String message )
	{
		super(message);
	}
}
