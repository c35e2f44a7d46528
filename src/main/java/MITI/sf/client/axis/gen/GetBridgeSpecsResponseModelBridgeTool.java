package MITI.sf.client.axis.gen;

/**
 * <p>
 * The tool of a Bridge.
 * </p>
 * <ul>
 * <li><b>name:</b> The tool name.</li>
 * <li><b>previousName:</b> The former tool name.</li>
 * <li><b>versions:</b> The tool versions.</li>
 * <li><b>web:</b> The tool web site.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeTool
{
    /** The tool name.*/
	private String name;

    /** The former tool name.*/
	private String previousName;

    /** The tool versions.*/
	private String versions;

    /** The tool web site.*/
	private String web;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeTool()
	{
	}

	/** Getter */
	public String getName() { return name; }
	/** Setter */
	public void setName( final String name ) { this.name = name; }

	/** Getter */
	public String getPreviousName() { return previousName; }
	/** Setter */
	public void setPreviousName( final String previousName ) { this.previousName = previousName; }

	/** Getter */
	public String getVersions() { return versions; }
	/** Setter */
	public void setVersions( final String versions ) { this.versions = versions; }

	/** Getter */
	public String getWeb() { return web; }
	/** Setter */
	public void setWeb( final String web ) { this.web = web; }

}
