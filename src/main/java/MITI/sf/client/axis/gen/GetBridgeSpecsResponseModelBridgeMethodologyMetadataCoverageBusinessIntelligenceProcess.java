package MITI.sf.client.axis.gen;

/**
 * <p>
 * The business intelligence coverage of a Bridge.
 * </p>
 * <ul>
 * <li><b>type:</b> The business intelligence type.</li>
 * <li><b>modelGraphicalLayout:</b> Bridge supports the graphical layout.</li>
 * <li><b>design:</b> The design coverage.</li>
 * <li><b>report:</b> The report coverage.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess
{
    /** The business intelligence type.*/
	private String type;

    /** Bridge supports the graphical layout.*/
	private String modelGraphicalLayout;

    /** The design coverage.*/
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign design;

    /** The report coverage.*/
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport report;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess()
	{
	}

	/** Getter */
	public String getType() { return type; }
	/** Setter */
	public void setType( final String type ) { this.type = type; }

	/** Getter */
	public String getModelGraphicalLayout() { return modelGraphicalLayout; }
	/** Setter */
	public void setModelGraphicalLayout( final String modelGraphicalLayout ) { this.modelGraphicalLayout = modelGraphicalLayout; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign getDesign() { return design; }
	/** Setter */
	public void setDesign( final GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign design ) { this.design = design; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport getReport() { return report; }
	/** Setter */
	public void setReport( final GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport report ) { this.report = report; }

}
