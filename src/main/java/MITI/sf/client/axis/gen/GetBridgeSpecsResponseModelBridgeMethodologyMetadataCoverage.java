package MITI.sf.client.axis.gen;

/**
 * <p>
 * The metadata coverage of a Bridge.
 * </p>
 * <ul>
 * <li><b>summary:</b> The coverage summary.</li>
 * <li><b>repository:</b> '1' if the Bridge supports a repository.</li>
 * <li><b>dataStore:</b> The data store coverage.</li>
 * <li><b>dataIntegrationProcess:</b> The data integration coverage.</li>
 * <li><b>businessIntelligenceProcess:</b> The business intelligence coverage.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage
{
    /** The coverage summary.*/
	private String summary;

    /** '1' if the Bridge supports a repository.*/
	private String repository;

    /** The data store coverage.*/
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStore;

    /** The data integration coverage.*/
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess dataIntegrationProcess;

    /** The business intelligence coverage.*/
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess businessIntelligenceProcess;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage()
	{
	}

	/** Getter */
	public String getSummary() { return summary; }
	/** Setter */
	public void setSummary( final String summary ) { this.summary = summary; }

	/** Getter */
	public String getRepository() { return repository; }
	/** Setter */
	public void setRepository( final String repository ) { this.repository = repository; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore getDataStore() { return dataStore; }
	/** Setter */
	public void setDataStore( final GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStore ) { this.dataStore = dataStore; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess getDataIntegrationProcess() { return dataIntegrationProcess; }
	/** Setter */
	public void setDataIntegrationProcess( final GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess dataIntegrationProcess ) { this.dataIntegrationProcess = dataIntegrationProcess; }

	/** Getter */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess getBusinessIntelligenceProcess() { return businessIntelligenceProcess; }
	/** Setter */
	public void setBusinessIntelligenceProcess( final GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess businessIntelligenceProcess ) { this.businessIntelligenceProcess = businessIntelligenceProcess; }

}
