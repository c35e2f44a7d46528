package MITI.sf.client.axis.gen;

/**
 * <p>
 * The business intelligence report coverage of a Bridge.
 * </p>
 * <ul>
 * <li><b>relationalSource:</b> Bridge supports relational sources.</li>
 * <li><b>dimensionalSource:</b> Bridge supports dimensional sources.</li>
 * <li><b>expressionParsing:</b> Bridge parses expressions.</li>
 * <li><b>reportStructure:</b> Bridge supports the report structure.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport
{
    /** Bridge supports relational sources.*/
	private String relationalSource;

    /** Bridge supports dimensional sources.*/
	private String dimensionalSource;

    /** Bridge parses expressions.*/
	private String expressionParsing;

    /** Bridge supports the report structure.*/
	private String reportStructure;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport()
	{
	}

	/** Getter */
	public String getRelationalSource() { return relationalSource; }
	/** Setter */
	public void setRelationalSource( final String relationalSource ) { this.relationalSource = relationalSource; }

	/** Getter */
	public String getDimensionalSource() { return dimensionalSource; }
	/** Setter */
	public void setDimensionalSource( final String dimensionalSource ) { this.dimensionalSource = dimensionalSource; }

	/** Getter */
	public String getExpressionParsing() { return expressionParsing; }
	/** Setter */
	public void setExpressionParsing( final String expressionParsing ) { this.expressionParsing = expressionParsing; }

	/** Getter */
	public String getReportStructure() { return reportStructure; }
	/** Setter */
	public void setReportStructure( final String reportStructure ) { this.reportStructure = reportStructure; }

}
