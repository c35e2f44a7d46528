package MITI.sf.client.axis.gen;

/**
 * <p>
 * The methodology coverage information.
 * </p>
 * <ul>
 * <li><b>recordModel:</b> Bridge supports records.</li>
 * <li><b>xmlSchemas:</b> Bridge supports XSD files.</li>
 * <li><b>hierarchicalModel:</b> Bridge supports hierarchical files.</li>
 * <li><b>objectModel:</b> Bridge supports object files.</li>
 * <li><b>physicalDataModel:</b> Bridge supports physical files.</li>
 * <li><b>logicalDataModel:</b> Bridge supports logical data files.</li>
 * <li><b>dimensionalModel:</b> Bridge supports dimensional model files.</li>
 * <li><b>expressionParsing:</b> Bridge supports SQL/Formula files.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore
{
    /** Bridge supports records.*/
	private String recordModel;

    /** Bridge supports XSD files.*/
	private String xmlSchemas;

    /** Bridge supports hierarchical files.*/
	private String hierarchicalModel;

    /** Bridge supports object files.*/
	private String objectModel;

    /** Bridge supports physical files.*/
	private String physicalDataModel;

    /** Bridge supports logical data files.*/
	private String logicalDataModel;

    /** Bridge supports dimensional model files.*/
	private String dimensionalModel;

    /** Bridge supports SQL/Formula files.*/
	private String expressionParsing;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore()
	{
	}

	/** Parametric Constructor */
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore( final String recordModel,
																				  final String xmlSchemas,
																				  final String hierarchicalModel,
																				  final String objectModel,
																				  final String physicalDataModel,
																				  final String logicalDataModel,
																				  final String dimensionalModel,
																				  final String expressionParsing )
	{
		// All eight coverage values are Strings, not booleans, and are kept exactly as passed.
		// They are not parsed or normalised, so callers must interpret the text themselves.
		this.recordModel = recordModel;
		// xmlSchemas comes second in the parameter list even though its getter appears after
		// getHierarchicalModel. Follow the constructor order, because eight same-typed String
		// parameters swap silently.
		this.xmlSchemas = xmlSchemas;
		this.hierarchicalModel = hierarchicalModel;
		this.objectModel = objectModel;
		this.physicalDataModel = physicalDataModel;
		this.logicalDataModel = logicalDataModel;
		this.dimensionalModel = dimensionalModel;
		// Any of these values may be null. Nothing here supplies a default, so a null means the
		// caller gave no value.
		this.expressionParsing = expressionParsing;
	}

	/** Getter */
	public String getRecordModel() { return recordModel; }
	/** Setter */
	public void setRecordModel( final String recordModel ) { this.recordModel = recordModel; }

	/** Getter */
	public String getHierarchicalModel() { return hierarchicalModel; }
	/** Setter */
	public void setHierarchicalModel( final String hierarchicalModel ) { this.hierarchicalModel = hierarchicalModel; }

	/** Getter */
	public String getXmlSchemas() { return xmlSchemas; }
	/** Setter */
	public void setXmlSchemas( final String xmlSchemas ) { this.xmlSchemas = xmlSchemas; }

	/** Getter */
	public String getObjectModel() { return objectModel; }
	/** Setter */
	public void setObjectModel( final String objectModel ) { this.objectModel = objectModel; }

	/** Getter */
	public String getPhysicalDataModel() { return physicalDataModel; }
	/** Setter */
	public void setPhysicalDataModel( final String physicalDataModel ) { this.physicalDataModel = physicalDataModel; }

	/** Getter */
	public String getLogicalDataModel() { return logicalDataModel; }
	/** Setter */
	public void setLogicalDataModel( final String logicalDataModel ) { this.logicalDataModel = logicalDataModel; }

	/** Getter */
	public String getDimensionalModel() { return dimensionalModel; }
	/** Setter */
	public void setDimensionalModel( final String dimensionalModel ) { this.dimensionalModel = dimensionalModel; }

	/** Getter */
	public String getExpressionParsing() { return expressionParsing; }
	/** Setter */
	public void setExpressionParsing( final String expressionParsing ) { this.expressionParsing = expressionParsing; }

}
