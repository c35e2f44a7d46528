package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetOemLicenseTokenChallenge operation.
 * </p>
 * <ul>
 * <li><b>challenge:</b> The challenge.</li>
 * </ul>
 * <p>
 */
public class GetOemLicenseTokenChallengeResponse
{
    /** The challenge.*/
	private String challenge;

	/** Default Constructor */
	public GetOemLicenseTokenChallengeResponse()
	{
	}

	/** Getter */
	public String getChallenge() { return challenge; }
	/** Setter */
	public void setChallenge( final String challenge ) { this.challenge = challenge; }

}
