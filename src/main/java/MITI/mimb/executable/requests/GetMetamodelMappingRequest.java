package MITI.mimb.executable.requests;

import org.w3c.dom.Element;

/**
 * Request for the metamodel mapping between an import bridge and an export bridge.
 */
public class GetMetamodelMappingRequest extends Request {
		
	private String importBridgeId; 
	private String exportBridgeId; 
	private String mappingJoinType; 
	private boolean mergeModels; 
	private String mappingFile;

	/**
	 * Constructor.
	 */
	public GetMetamodelMappingRequest() {
		importBridgeId = "";
		exportBridgeId = "";
		mappingJoinType = "";
		mergeModels = false; 
		// mappingFile is not read by parse, so it stays empty unless the setter is called.
		mappingFile = "";
	}

    /**
	 * Parse the XML node into a GetMetamodelMapping Request.
	 */
    @Override
	public void parse(Element element) {
        super.parse(element);
        importBridgeId = element.getAttribute("importBridgeIdentifier");
        exportBridgeId = element.getAttribute("exportBridgeIdentifier");
        // The mappingType attribute is stored as the join type.
        mappingJoinType = element.getAttribute("mappingType");
        // Merging is on unless the attribute is exactly "false". With no mergeModels attribute the
        // flag becomes true, although the constructor default is false.
        mergeModels = !element.getAttribute("mergeModels").equals("false");
    }
    
	/**
	 * No string representation is provided; always returns null.
	 */
	@Override
	public String toString() {
	    return null;
	}

	/**
	 * Return the importBridgeId. 
	 */
	public String getImportBridgeId() {
	    return importBridgeId;
	}

	/**
	 * Set the import bridge identifier.
	 */
	public void setImportBridgeId(String to) {
	    this.importBridgeId = to;
	}

	/**
	 * Return the export bridge identifier. 
	 */
	public String getExportBridgeId() {
	    return exportBridgeId;
	}

	/**
	 * Set the export bridge identifier.
	 */
	public void setExportBridgeId(String to) {
	    this.exportBridgeId = to;
	}

	/**
	 * Return the mappingJoinType.
	 */
	public String getMappingJoinType() {
	    return mappingJoinType;
	}

	/**
	 * Set the mapping join type.
	 */
	public void setMappingJoinType(String to) {
	    this.mappingJoinType = to;
	}

	/**
	 * Return the isMergeModels flag.
	 */
    public boolean isMergeModels() {
        return mergeModels;
    }

    /**
     * Set the merge model flag.
     */
    public void setMergeModels(boolean mergeModels) {
        this.mergeModels = mergeModels;
    }

	/**
	 * Return the mapping_file. 
	 */
	public String getMappingFile() {
	    return mappingFile;
	}

	/**
	 * Set the mapping file.
	 */
	public void setMappingFile(String to) {
	    this.mappingFile = to;
	}
}
