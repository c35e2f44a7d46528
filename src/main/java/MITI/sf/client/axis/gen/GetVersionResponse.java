package MITI.sf.client.axis.gen;

/**
 * <p>
 * GetVersionResponse class.
 * </p>
 * <p>
 * The explanation of the GetVersionResponse class elements is shown below.
 * </p>
 * <ul>
 * <li><b>major:</b> MIMB version number (major).</li>
 * <li><b>minor:</b> MIMB version number (minor).</li>
 * <li><b>patch:</b> MIMB version number (patch).</li>
 * <li><b>mimb-version:</b> MIMB version.</li>
 * <li><b>build-date:</b> MIMB build date.</li>
 * <li><b>patch-date:</b> MIMB patch date.</li>
 * </ul>
 * <p>
 */
public class GetVersionResponse
{
    /** MIMB version number (major).*/
	private String major;

    /** MIMB version number (minor).*/
	private String minor;

    /** MIMB version number (patch).*/
	private String patch;

    /** MIMB version.*/
	private String mimbVersion;

    /** MIMB build date.*/
	private String mimbBuildDate;

    /** MIMB patch date.*/
	private String mimbPatchDate;

	/** Default Constructor */
	public GetVersionResponse()
	{
	}

	/** Parametric Constructor */
	public GetVersionResponse( final String major,
							   final String minor,
							   final String patch,
							   final String mimbVersion,
							   final String mimbBuildDate,
							   final String mimbPatchDate )
	{
		// major, minor and patch are kept as Strings. Compare them numerically, not as text,
		// because as text "10" sorts before "9".
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		// mimbVersion is stored separately from the three parts. Nothing here keeps it consistent
		// with them.
		this.mimbVersion = mimbVersion;
		// The build and patch dates are plain Strings. No date format is imposed or checked.
		this.mimbBuildDate = mimbBuildDate;
		this.mimbPatchDate = mimbPatchDate;
	}

	/** Getter */
	public String getMajor() { return major; }
	/** Setter */
	public void setMajor( final String major ) { this.major = major; }

	/** Getter */
	public String getMinor() { return minor; }
	/** Setter */
	public void setMinor( final String minor ) { this.minor = minor; }

	/** Getter */
	public String getPatch() { return patch; }
	/** Setter */
	public void setPatch( final String patch ) { this.patch = patch; }

	/** Getter */
	public String getMimbVersion() { return mimbVersion; }
	/** Setter */
	public void setMimbVersion( final String mimbVersion ) { this.mimbVersion = mimbVersion; }

	/** Getter */
	public String getMimbBuildDate() { return mimbBuildDate; }
	/** Setter */
	public void setMimbBuildDate( final String mimbBuildDate ) { this.mimbBuildDate = mimbBuildDate; }

	/** Getter */
	public String getMimbPatchDate() { return mimbPatchDate; }
	/** Setter */
	public void setMimbPatchDate( final String mimbPatchDate ) { this.mimbPatchDate = mimbPatchDate; }

}
