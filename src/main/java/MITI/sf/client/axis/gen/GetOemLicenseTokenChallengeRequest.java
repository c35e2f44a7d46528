package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input argument of a GetOemLicenseTokenChallenge operation.
 * </p>
 * <ul>
 * <li><b>oemPartnerToken:</b> The OEM partner token.</li>
 * </ul>
 * <p>
 */
public class GetOemLicenseTokenChallengeRequest
{
    /** The OEM partner token.*/
	private String oemPartnerToken;

	/** Default Constructor */
	public GetOemLicenseTokenChallengeRequest()
	{
	}

	/** Parametric Constructor */
	public GetOemLicenseTokenChallengeRequest( final String oemPartnerToken )
	{
		this.oemPartnerToken = oemPartnerToken;
	}

	/** Getter */
	public String getOemPartnerToken() { return oemPartnerToken; }
	/** Setter */
	public void setOemPartnerToken( final String oemPartnerToken ) { this.oemPartnerToken = oemPartnerToken; }

}
