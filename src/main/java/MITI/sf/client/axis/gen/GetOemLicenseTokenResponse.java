package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetOemLicenseToken operation.
 * </p>
 * <ul>
 * <li><b>temporaryLicenseToken:</b> The temporary licence token.</li>
 * </ul>
 * <p>
 */
public class GetOemLicenseTokenResponse
{
    /** The temporary licence token.*/
	private String temporaryLicenseToken;

	/** Default Constructor */
	public GetOemLicenseTokenResponse()
	{
	}

	/** Getter */
	public String getTemporaryLicenseToken() { return temporaryLicenseToken; }
	/** Setter */
	public void setTemporaryLicenseToken( final String temporaryLicenseToken ) { this.temporaryLicenseToken = temporaryLicenseToken; }

}
