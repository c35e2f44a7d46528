package MITI.sf.client.axis.gen;

/**
 * <p>
 * The methodology of the tool of a Bridge.
 * </p>
 * <ul>
 * <li><b>summary:</b> The methodology summary.</li>
 * <li><b>toolCategory:</b> The tool category.</li>
 * <li><b>metadataCoverage:</b> The metadata coverage.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeMethodology
{
    /** The methodology summary.*/
	private String summary;

    /** The tool category.*/
	private String toolCategory;

    /** The metadata coverage.*/
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage metadataCoverage;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodology()
	{
	}

	/** Getter */
	public String getSummary() { return summary; }
	/** Setter */
	public void setSummary( final String summary ) { this.summary = summary; }

	/** Getter */
	public String getToolCategory() { return toolCategory; }
	/** Setter */
	public void setToolCategory( final String toolCategory ) { this.toolCategory = toolCategory; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage getMetadataCoverage() { return metadataCoverage; }
	/** Setter */
	public void setMetadataCoverage( final GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage metadataCoverage ) { this.metadataCoverage = metadataCoverage; }

}
