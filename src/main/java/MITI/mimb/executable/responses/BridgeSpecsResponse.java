/*
 * Turns a map of bridge specification literals, each paired with its bridge library, into either
 * an XML tree under a GetBridgeSpecsResponse element or plain text with one line per spec. Both
 * printTo methods walk the map's keys and pass each key, with its mapped library, to an overloaded
 * printExtendedBridgeSpec. A null library marks the bridge as disabled, and the literal's own
 * display name is then the one shown. setSpecs must be called before either printTo, because both
 * dereference the map directly.
 */
package MITI.mimb.executable.responses;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.xml.SoapUtil;

import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An object holding the results of a getBridgeSpecs command
 *
 */
public class BridgeSpecsResponse extends Response {
	/**
	 * Null until setSpecs is called. A key mapped to null is read as a disabled bridge by both
	 * print paths.
	 */
	protected Map<BridgeSpecificationLiteral, BridgeLibrary> specs;

	/**
	 * No return code is set here, so getReturnCode stays null for objects built this way.
	 */
	public BridgeSpecsResponse() {
		super();
	}
	
	/**
	 * Sets the map of all of the specs that were found.  This should be set before printing the message
	 * @param specs The specs, mapped to their bridge library (null when the bridge is not enabled)
	 */
	public void setSpecs(Map<BridgeSpecificationLiteral, BridgeLibrary> specs) {
		// The reference is stored, not copied, so later changes to the caller's map show up in
		// whatever is printed afterwards.
		this.specs = specs;
	}
	
	/** 
	 * Gets the map of all of the specs that were found
	 * @return The specs, mapped to their bridge library
	 */
	public Map<BridgeSpecificationLiteral, BridgeLibrary> getSpecs() {
		// Returns the same map instance that was passed to setSpecs, or null if it was never set.
		return this.specs;
	}
	
	/**
	 * Appends one ModelBridge element under parent, with children Bridge, Vendor, Tool,
	 * Methodology and ToolInterface in that order. Every attribute value except enabled state and
	 * display name is read directly from the literal.
	 */
	private void printExtendedBridgeSpec(BridgeSpecificationLiteral literal, BridgeLibrary bridge, Element parent) {
		Element modelBridge = XmlUtil.appendNewElement(parent, null, "ModelBridge");
		// Whether the bridge is enabled depends only on whether a library was mapped to this spec.
		boolean isEnabled = (bridge != null);
		String displayName = literal.getBridge_DisplayName();
		// A loaded library's display name takes precedence over the one stored in the literal.
		if (bridge != null) {
			displayName = bridge.getDisplayName();
		}
		// The comparison ignores case, so "import" or "IMPORT" gives IMPORT. Every other value,
		// including unexpected ones, is reported as EXPORT.
		String direction = (literal.getBridge_Direction().equalsIgnoreCase("Import")) ? "IMPORT" : "EXPORT";
		Element bridgeElem = XmlUtil.appendNewElement(modelBridge, null, "Bridge");

		bridgeElem.setAttribute("displayName", displayName);
		bridgeElem.setAttribute("direction", direction);
		bridgeElem.setAttribute("id", literal.getBridge_Id());
		// Flags on the Bridge element are written as "true"/"false", while the methodology flags
		// further down use "1"/"0".
		bridgeElem.setAttribute("isEnabled", (isEnabled)? "true" : "false");
		bridgeElem.setAttribute("isAlias", (literal.isBridge_IsAlias()) ? "true" : "false");
		bridgeElem.setAttribute("isWindowsOnly", (literal.isBridge_IsWindowsOnly()) ? "true" : "false");
		bridgeElem.setAttribute("isToolRequired", (literal.isBridge_IsToolRequired()) ? "true" : "false");
		bridgeElem.setAttribute("isRepositoryBrowsable", (literal.isBridge_IsRepositoryBrowsable()) ? "true" : "false");
		bridgeElem.setAttribute("isIncrementallyHarvestable", (literal.isBridge_IsIncrementallyHarvestable()) ? "true" : "false");
		bridgeElem.setAttribute("isDataProfile", (literal.isBridge_IsDataProfile()) ? "true" : "false");
		bridgeElem.setAttribute("isRepositoryMultiModel", (literal.isBridge_IsRepositoryMultiModel()) ? "true" : "false");
		bridgeElem.setAttribute("isMimbOemEnabled", (literal.isBridge_IsMimbOemEnabled()) ? "true" : "false");
		bridgeElem.setAttribute("partnershipLevel", literal.getBridge_PartnershipLevel());
		
		Element vendorElem = XmlUtil.appendNewElement(modelBridge, null, "Vendor");
		vendorElem.setAttribute("name", literal.getVendor_Name());
		vendorElem.setAttribute("id", literal.getVendor_Id());
		vendorElem.setAttribute("web", literal.getVendor_Web());
		
		Element toolElem = XmlUtil.appendNewElement(modelBridge, null, "Tool");
		toolElem.setAttribute("name", literal.getTool_Name());
		toolElem.setAttribute("previousName", literal.getTool_PreviousName());
		toolElem.setAttribute("versions", literal.getTool_Versions());
		toolElem.setAttribute("web", literal.getTool_Web());
		
		Element methodologyElem = XmlUtil.appendNewElement(modelBridge, null, "Methodology");
		methodologyElem.setAttribute("summary", literal.getMethodology_Summary());
		methodologyElem.setAttribute("toolCategory", literal.getMethodology_ToolCategory());
		
		Element metadataCoverageElem = XmlUtil.appendNewElement(methodologyElem, null, "MetadataCoverage");
		metadataCoverageElem.setAttribute("summary", literal.getMethodology_MetadataCoverage_Summary());
		// From here on, boolean coverage flags are encoded as "1" for true and "0" for false.
		metadataCoverageElem.setAttribute("repository", literal.isMethodology_MetadataCoverage_Repository() ? "1" : "0");

		Element dataStoreElem = 
			XmlUtil.appendNewElement(metadataCoverageElem, null, "DataStore");
		dataStoreElem.setAttribute("recordModel", literal.isMethodology_MetadataCoverage_DataStore_RecordModel() ? "1" : "0");
		dataStoreElem.setAttribute("xmlSchemas", literal.isMethodology_MetadataCoverage_DataStore_XmlSchemas() ? "1" : "0");
		dataStoreElem.setAttribute("hierarchicalModel", literal.isMethodology_MetadataCoverage_DataStore_HierarchicalModel() ? "1" : "0");
		dataStoreElem.setAttribute("objectModel", literal.isMethodology_MetadataCoverage_DataStore_ObjectModel() ? "1" : "0");
		dataStoreElem.setAttribute("physicalDataModel", literal.isMethodology_MetadataCoverage_DataStore_PhysicalDataModel() ? "1" : "0");
		dataStoreElem.setAttribute("logicalDataModel", literal.isMethodology_MetadataCoverage_DataStore_LogicalDataModel() ? "1" : "0");
		dataStoreElem.setAttribute("dimensionalModel", literal.isMethodology_MetadataCoverage_DataStore_DimensionalModel() ? "1" : "0");
		dataStoreElem.setAttribute("expressionParser", literal.isMethodology_MetadataCoverage_DataStore_ViewExpressionParsing() ? "1" : "0");

		Element dataIntegrationProcessElem = 
			XmlUtil.appendNewElement(metadataCoverageElem, null, "DataIntegrationProcess");
		dataIntegrationProcessElem.setAttribute("type", literal.getMethodology_MetadataCoverage_DataIntegrationProcess_Type());
		dataIntegrationProcessElem.setAttribute("sourceTargetDataStore", literal.isMethodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore() ? "1" : "0");
		dataIntegrationProcessElem.setAttribute("transformationLineage", literal.isMethodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage() ? "1" : "0");
		dataIntegrationProcessElem.setAttribute("expressionParser", literal.isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing() ? "1" : "0");
		dataIntegrationProcessElem.setAttribute("expressionConversion", literal.isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion() ? "1" : "0");

		Element businessIntelligenceProcessElem = 
			XmlUtil.appendNewElement(metadataCoverageElem, null, "BusinessIntelligenceProcess");
		businessIntelligenceProcessElem.setAttribute("type", literal.getMethodology_MetadataCoverage_BusinessIntelligenceProcess_Type());
		// This flag is read from the literal's MetadataCoverage-level getter but written on the
		// BusinessIntelligenceProcess element.
		businessIntelligenceProcessElem.setAttribute("modelGraphicalLayout", literal.isMethodology_MetadataCoverage_ModelGraphicalLayout() ? "1" : "0");
		
		// Design and Report are both nested inside BusinessIntelligenceProcess, not directly under
		// MetadataCoverage.
		Element designElem = XmlUtil.appendNewElement(businessIntelligenceProcessElem, null, "Design");
		designElem.setAttribute("rdbmsSource", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource() ? "1" : "0");
		designElem.setAttribute("olapSource", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource() ? "1" : "0");
		designElem.setAttribute("dimensionalTarget", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget() ? "1" : "0");
		designElem.setAttribute("lineageTransformation", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage() ? "1" : "0");
		designElem.setAttribute("expressionParsing", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing() ? "1" : "0");
		designElem.setAttribute("expressionConversion", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion() ? "1" : "0");

		Element reportElem = 
			XmlUtil.appendNewElement(businessIntelligenceProcessElem, null, "Report");
		reportElem.setAttribute("relationalSource", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource() ? "1" : "0");
		reportElem.setAttribute("dimensionalSource", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource() ? "1" : "0");
		reportElem.setAttribute("expressionParsing", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing() ? "1" : "0");
		reportElem.setAttribute("reportStructure", 
			literal.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure() ? "1" : "0");

		// Appended to modelBridge, so it is a sibling of Methodology and comes last in each
		// ModelBridge.
		Element toolInterfaceElem = 
			XmlUtil.appendNewElement(modelBridge, null, "ToolInterface");

		toolInterfaceElem.setAttribute("summary", literal.getToolInterface_Summary());
		toolInterfaceElem.setAttribute("api", literal.getToolInterface_Api());
		toolInterfaceElem.setAttribute("file", literal.getToolInterface_File());
		
	}
	
	/**
	 * Prints the response in XML format, on some XML container.
	 * @param xmlContainer The Node to print to, or null to print to this response's document
	 * @param logs The messages that are desired to write to the log 
	 * @return The response element appended to the container.
	 */
	@Override
	public Element printTo(Node xmlContainer, Collection<LogEvent> logs) {
		// A null container makes the element go on the inherited document field.
		// Response.toXmlString creates that field just before calling this method.
		Element mainElem
	  	= XmlUtil.appendNewElement((xmlContainer == null) ? document : xmlContainer, null, "GetBridgeSpecsResponse");
		// The default namespace is written as a plain attribute, because the elements themselves
		// are created with a null namespace.
		mainElem.setAttribute("xmlns", SoapUtil.NS_MIMB_EXE.getUri());
		// Output order follows the key order of the supplied map implementation. An empty map
		// yields a GetBridgeSpecsResponse element with no children.
		for (BridgeSpecificationLiteral spec : specs.keySet()) {
			printExtendedBridgeSpec(spec, specs.get(spec), mainElem);
		}
		return mainElem;
	}

	/**
	 * Writes one line in the form "id DIRECTION displayName Enabled|Disabled". For example, an
	 * "Import" spec with no library and display name N gives "<id> IMPORT N Disabled" followed by
	 * a newline.
	 */
	private void printExtendedBridgeSpec(BridgeSpecificationLiteral literal, BridgeLibrary bridge, StringBuffer buf) {
		// Enabled state, display name and direction are derived the same way as in the XML form,
		// so a change to one derivation needs the same change in the other.
		boolean isEnabled = (bridge != null);
		String displayName = literal.getBridge_DisplayName();
		if (bridge != null) {
			displayName = bridge.getDisplayName();
		}
		String direction = (literal.getBridge_Direction().equalsIgnoreCase("Import")) ? "IMPORT" : "EXPORT";
		buf.append(literal.getBridge_Id() + " " + direction + " " + displayName + " " + 
			(isEnabled ? "Enabled" : "Disabled"))
		   .append("\n");
	}
	
	/**
	 * Writes the successful response to the buffer
	 */
	@Override
	public void printTo(StringBuffer buf) {
		// No header or trailer is written, so an empty map appends nothing to buf.
		for (BridgeSpecificationLiteral spec : specs.keySet()) {
			printExtendedBridgeSpec(spec, specs.get(spec), buf);
		}
	}

}
