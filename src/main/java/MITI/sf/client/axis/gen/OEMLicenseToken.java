package MITI.sf.client.axis.gen;

/**
 * <p>
 * The OEM licence token sent with the MIMB operations.
 * </p>
 * <ul>
 * <li><b>temporaryLicenseToken:</b> The temporary licence token.</li>
 * </ul>
 * <p>
 */
public class OEMLicenseToken
{
    /** The temporary licence token.*/
	private String temporaryLicenseToken;

	/** Default Constructor */
	public OEMLicenseToken()
	{
	}

	/** Parametric Constructor */
	public OEMLicenseToken( final String temporaryLicenseToken )
	{
		this.temporaryLicenseToken = temporaryLicenseToken;
	}

	/** Getter */
	public String getTemporaryLicenseToken() { return temporaryLicenseToken; }
	/** Setter */
	public void setTemporaryLicenseToken( final String temporaryLicenseToken ) { this.temporaryLicenseToken = temporaryLicenseToken; }

}
