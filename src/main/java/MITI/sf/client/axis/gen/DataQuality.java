package MITI.sf.client.axis.gen;

/**
 *  Data Quality services
 *
 * 
 *         <p>
 *         The explanation of the web service operations is shown below.
 *         </p>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>updateSemanticTypes</td></tr>
 *         <tr><td><b>Summary</b></td><td>Update MIMB semantic types.</td></tr>
 *         </table>
 *         <p>
 */
public interface DataQuality extends java.rmi.Remote 
{
    /**
     * Updates MIMB semantic types.
     *
     * @param parameter  contains the semantic types file handle.
     *
     * @return the response log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public MITI.sf.client.axis.gen.ExportSemanticTypesResponse updateSemanticTypes( final MITI.sf.client.axis.gen.ExportSemanticTypesRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;
}
