package MITI.sf.client.axis.gen;

/**
 * <p>
 * The data integration coverage of a Bridge.
 * </p>
 * <ul>
 * <li><b>type:</b> The data integration type.</li>
 * <li><b>sourceTargetDataStore:</b> Bridge supports source and target data stores.</li>
 * <li><b>transformationLineage:</b> Bridge supports transformation lineage.</li>
 * <li><b>expressionParsing:</b> Bridge parses expressions.</li>
 * <li><b>expressionConversion:</b> Bridge converts expressions.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess
{
    /** The data integration type.*/
	private String type;

    /** Bridge supports source and target data stores.*/
	private String sourceTargetDataStore;

    /** Bridge supports transformation lineage.*/
	private String transformationLineage;

    /** Bridge parses expressions.*/
	private String expressionParsing;

    /** Bridge converts expressions.*/
	private String expressionConversion;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess()
	{
	}

	/** Getter */
	public String getType() { return type; }
	/** Setter */
	public void setType( final String type ) { this.type = type; }

	/** Getter */
	public String getSourceTargetDataStore() { return sourceTargetDataStore; }
	/** Setter */
	public void setSourceTargetDataStore( final String sourceTargetDataStore ) { this.sourceTargetDataStore = sourceTargetDataStore; }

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
