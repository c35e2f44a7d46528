package MITI.sf.client.axis.gen;

/**
 * <p>
 * The business intelligence design coverage of a Bridge.
 * </p>
 * <ul>
 * <li><b>rdbmsSource:</b> Bridge supports RDBMS sources.</li>
 * <li><b>olapSource:</b> Bridge supports OLAP sources.</li>
 * <li><b>dimensionalTarget:</b> Bridge supports dimensional targets.</li>
 * <li><b>transformationLineage:</b> Bridge supports transformation lineage.</li>
 * <li><b>expressionParsing:</b> Bridge parses expressions.</li>
 * <li><b>expressionConversion:</b> Bridge converts expressions.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign
{
    /** Bridge supports RDBMS sources.*/
	private String rdbmsSource;

    /** Bridge supports OLAP sources.*/
	private String olapSource;

    /** Bridge supports dimensional targets.*/
	private String dimensionalTarget;

    /** Bridge supports transformation lineage.*/
	private String transformationLineage;

    /** Bridge parses expressions.*/
	private String expressionParsing;

    /** Bridge converts expressions.*/
	private String expressionConversion;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign()
	{
	}

	/** Getter */
	public String getRdbmsSource() { return rdbmsSource; }
	/** Setter */
	public void setRdbmsSource( final String rdbmsSource ) { this.rdbmsSource = rdbmsSource; }

	/** Getter */
	public String getOlapSource() { return olapSource; }
	/** Setter */
	public void setOlapSource( final String olapSource ) { this.olapSource = olapSource; }

	/** Getter */
	public String getDimensionalTarget() { return dimensionalTarget; }
	/** Setter */
	public void setDimensionalTarget( final String dimensionalTarget ) { this.dimensionalTarget = dimensionalTarget; }

	/** Getter */
	public String getTransformationLineage() { return transformationLineage; }
	/** Setter */
	public void setTransformationLineage( final String transformationLineage ) { this.transformationLineage = transformationLineage; }

	/** Getter */
	public String getExpressionParsing() { return expressionParsing; }
	/** Setter */
	public void setExpressionParsing( final String expressionParsing ) { this.expressionParsing = expressionParsing; }

	/** Getter */
	public String getExpressionConversion() { return expressionConversion; }
	/** Setter */
	public void setExpressionConversion( final String expressionConversion ) { this.expressionConversion = expressionConversion; }

}
