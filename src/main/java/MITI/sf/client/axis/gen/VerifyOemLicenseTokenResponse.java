package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a VerifyOemLicenseToken operation.
 * </p>
 * <ul>
 * <li><b>oemPartnerToken:</b> The OEM partner token.</li>
 * </ul>
 * <p>
 */
public class VerifyOemLicenseTokenResponse
{
    /** The OEM partner token.*/
	private String oemPartnerToken;

	/** Default Constructor */
	public VerifyOemLicenseTokenResponse()
	{
	}

	/** Getter */
	public String getOemPartnerToken() { return oemPartnerToken; }
	/** Setter */
	public void setOemPartnerToken( final String oemPartnerToken ) { this.oemPartnerToken = oemPartnerToken; }

}
