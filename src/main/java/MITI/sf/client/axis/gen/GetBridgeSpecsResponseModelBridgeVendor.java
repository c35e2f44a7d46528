package MITI.sf.client.axis.gen;

/**
 * <p>
 * The vendor of the tool of a Bridge.
 * </p>
 * <ul>
 * <li><b>name:</b> The vendor name.</li>
 * <li><b>id:</b> The vendor identifier.</li>
 * <li><b>web:</b> The vendor web site.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeVendor
{
    /** The vendor name.*/
	private String name;

    /** The vendor identifier.*/
	private String id;

    /** The vendor web site.*/
	private String web;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeVendor()
	{
	}

	/** Getter */
	public String getName() { return name; }
	/** Setter */
	public void setName( final String name ) { this.name = name; }

	/** Getter */
	public String getId() { return id; }
	/** Setter */
	public void setId( final String id ) { this.id = id; }

	/** Getter */
	public String getWeb() { return web; }
	/** Setter */
	public void setWeb( final String web ) { this.web = web; }

}
