package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a GetMetamodelMapping operation.
 * </p>
 * <ul>
 * <li><b>importBridgeIdentifier:</b> The import Bridge identifier.</li>
 * <li><b>exportBridgeIdentifier:</b> The export Bridge identifier.</li>
 * <li><b>mappingType:</b> The mapping type.</li>
 * <li><b>language:</b> The language of the messages.</li>
 * <li><b>userIdentity:</b> The user identity.</li>
 * <li><b>mergeModels:</b> 'true' to merge the models.</li>
 * </ul>
 * <p>
 */
public class GetMetamodelMappingRequest
{
    /** The import Bridge identifier.*/
	private String importBridgeIdentifier;

    /** The export Bridge identifier.*/
	private String exportBridgeIdentifier;

    /** The mapping type.*/
	private MappingTypeType mappingType;

    /** The language of the messages.*/
	private String language;

    /** The user identity.*/
	private String userIdentity;

    /** 'true' to merge the models.*/
	private boolean mergeModels;

	/** Default Constructor */
	public GetMetamodelMappingRequest()
	{
	}

	/** Parametric Constructor */
	public GetMetamodelMappingRequest( final String importBridgeIdentifier,
	                                   final String exportBridgeIdentifier,
	                                   final MappingTypeType mappingType,
	                                   final String language,
	                                   final String userIdentity,
	                                   final boolean mergeModels )
	{
		this.importBridgeIdentifier = importBridgeIdentifier;
		this.exportBridgeIdentifier = exportBridgeIdentifier;
		this.mappingType = mappingType;
		this.language = language;
		this.userIdentity = userIdentity;
		this.mergeModels = mergeModels;
	}

	/** Getter */
	public String getImportBridgeIdentifier() { return importBridgeIdentifier; }
	/** Setter */
	public void setImportBridgeIdentifier( final String importBridgeIdentifier ) { this.importBridgeIdentifier = importBridgeIdentifier; }

	/** Getter */
	public String getExportBridgeIdentifier() { return exportBridgeIdentifier; }
	/** Setter */
	public void setExportBridgeIdentifier( final String exportBridgeIdentifier ) { this.exportBridgeIdentifier = exportBridgeIdentifier; }

	/** Getter */
	public MappingTypeType getMappingType() { return mappingType; }
	/** Setter */
	public void setMappingType( final MappingTypeType mappingType ) { this.mappingType = mappingType; }

	/** Getter */
	public String getLanguage() { return language; }
	/** Setter */
	public void setLanguage( final String language ) { this.language = language; }

	/** Getter */
	public String getUserIdentity() { return userIdentity; }
	/** Setter */
	public void setUserIdentity( final String userIdentity ) { this.userIdentity = userIdentity; }

	/** Getter */
	public boolean isMergeModels() { return mergeModels; }
	/** Setter */
	public void setMergeModels( final boolean mergeModels ) { this.mergeModels = mergeModels; }

}
