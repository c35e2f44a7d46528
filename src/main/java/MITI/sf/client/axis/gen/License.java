package MITI.sf.client.axis.gen;

/**
 *  License services
 *
 * 
 *         <p>
 *         The explanation of the web service operations is shown below.
 *         </p>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getVersion</td></tr>
 *         <tr><td><b>Summary</b></td><td>Exchange the versions of the client and of the server.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getOemLicenseTokenChallenge</td></tr>
 *         <tr><td><b>Summary</b></td><td>Get a challenge for an OEM partner token.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getOemLicenseToken</td></tr>
 *         <tr><td><b>Summary</b></td><td>Get a temporary OEM licence token.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>verifyOemLicenseToken</td></tr>
 *         <tr><td><b>Summary</b></td><td>Verify a temporary OEM licence token.</td></tr>
 *         </table>
 *         <p>
 */
public interface License extends java.rmi.Remote 
{
    /**
     * Exchanges the versions of the client and of the server.
     *
     * @param parameter  contains the version of the client.
     *
     * @return the version of the server.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public GetVersionResponse getVersion( final GetVersionRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Gets a challenge for an OEM partner token.
     *
     * @param parameter  contains the OEM partner token.
     *
     * @return the challenge.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public GetOemLicenseTokenChallengeResponse getOemLicenseTokenChallenge( final GetOemLicenseTokenChallengeRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Gets a temporary OEM licence token.
     *
     * @param parameter  contains the response to the challenge and the OEM partner token.
     *
     * @return the temporary licence token.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public GetOemLicenseTokenResponse getOemLicenseToken( final GetOemLicenseTokenRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Verifies a temporary OEM licence token.
     *
     * @param parameter  contains the temporary licence token and the OEM partner token.
     *
     * @return the OEM partner token.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public VerifyOemLicenseTokenResponse verifyOemLicenseToken( final VerifyOemLicenseTokenRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;
}
