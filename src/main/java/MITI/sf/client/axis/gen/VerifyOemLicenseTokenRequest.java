package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a VerifyOemLicenseToken operation.
 * </p>
 * <ul>
 * <li><b>temporaryLicenseToken:</b> The temporary licence token.</li>
 * <li><b>oemPartnerToken:</b> The OEM partner token.</li>
 * </ul>
 * <p>
 */
public class VerifyOemLicenseTokenRequest
{
    /** The temporary licence token.*/
	private String temporaryLicenseToken;

    /** The OEM partner token.*/
	private String oemPartnerToken;

	/** Default Constructor */
	public VerifyOemLicenseTokenRequest()
	{
	}

	/** Parametric Constructor */
	public VerifyOemLicenseTokenRequest( final String temporaryLicenseToken,
	                                     final String oemPartnerToken )
	{
		this.temporaryLicenseToken = temporaryLicenseToken;
		this.oemPartnerToken = oemPartnerToken;
	}

	/** Getter */
	public String getTemporaryLicenseToken() { return temporaryLicenseToken; }
	/** Setter */
	public void setTemporaryLicenseToken( final String temporaryLicenseToken ) { this.temporaryLicenseToken = temporaryLicenseToken; }

	/** Getter */
	public String getOemPartnerToken() { return oemPartnerToken; }
	/** Setter */
	public void setOemPartnerToken( final String oemPartnerToken ) { this.oemPartnerToken = oemPartnerToken; }

}
