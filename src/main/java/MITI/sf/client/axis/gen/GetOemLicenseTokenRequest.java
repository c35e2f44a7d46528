package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetOemLicenseToken operation.
 * </p>
 * <ul>
 * <li><b>challengeResponse:</b> The response to the challenge.</li>
 * <li><b>oemPartnerToken:</b> The OEM partner token.</li>
 * </ul>
 * <p>
 */
public class GetOemLicenseTokenRequest
{
    /** The response to the challenge.*/
	private String challengeResponse;

    /** The OEM partner token.*/
	private String oemPartnerToken;

	/** Default Constructor */
	public GetOemLicenseTokenRequest()
	{
	}

	/** Parametric Constructor */
	public GetOemLicenseTokenRequest( final String challengeResponse,
	                                  final String oemPartnerToken )
	{
		this.challengeResponse = challengeResponse;
		this.oemPartnerToken = oemPartnerToken;
	}

	/** Getter */
	public String getChallengeResponse() { return challengeResponse; }
	/** Setter */
	public void setChallengeResponse( final String challengeResponse ) { this.challengeResponse = challengeResponse; }

	/** Getter */
	public String getOemPartnerToken() { return oemPartnerToken; }
	/** Setter */
	public void setOemPartnerToken( final String oemPartnerToken ) { this.oemPartnerToken = oemPartnerToken; }

}
