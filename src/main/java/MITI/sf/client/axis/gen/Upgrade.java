package MITI.sf.client.axis.gen;

/**
 *  Upgrade MIMB
 *
 * 
 *         <p>
 *         The explanation of the web service operations is shown below.
 *         </p>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>upgrade</td></tr>
 *         <tr><td><b>Summary</b></td><td>Upgrade MIMB.</td></tr>
 *         </table>
 *         <p>
 */
public interface Upgrade extends java.rmi.Remote 
{
    /**
     * Upgrades MIMB.
     *
     * @param parameter  contains the file handle of the MIMB MIX upgrade.
     *
     * @return the response log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public UpgradeResponse upgrade( final UpgradeRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;
}
