/*
 * Client for the MIMB service that turns typed request beans into XML strings, posts them to a
 * REST endpoint, and fills typed response beans from the XML root element that comes back. Each
 * public operation creates an empty response and hands it to reply. reply builds the XML through
 * createXmlRequest, which dispatches on the request class. call then posts the XML as the form
 * parameter XmlRequest, plus the licence token when there is one. parseXmlResponse dispatches on
 * the reply element's name to fill the response. The endpoint URL is the only instance state;
 * every builder and parser is static. A reply whose root has a different name makes the operation
 * return null.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.BridgeListType;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.BridgeParameterValue;
import MITI.sf.client.axis.gen.BridgeRunConfigurationType;
import MITI.sf.client.axis.gen.BridgeSpecificationType;
import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.BridgeTypeDisplayName;
import MITI.sf.client.axis.gen.BrowseType;
import MITI.sf.client.axis.gen.CreateProcessRequest;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ExportSemanticTypesRequest;
import MITI.sf.client.axis.gen.ExportSemanticTypesResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameterPossibleValue;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsRequest;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodology;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeTool;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeToolInterface;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeVendor;
import MITI.sf.client.axis.gen.GetMetamodelMappingRequest;
import MITI.sf.client.axis.gen.GetMetamodelMappingResponse;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusRequest;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MIMB;
import MITI.sf.client.axis.gen.MessageType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.RunMimbExtendedRequest;
import MITI.sf.client.axis.gen.RunMimbResponse;
import MITI.sf.client.axis.gen.RunMimbType;
import MITI.sf.client.axis.gen.SaveBridgeParametersRequestType;
import MITI.sf.client.axis.gen.SaveBridgeParametersResponse;
import MITI.sf.client.axis.gen.StartBrowseRequest;
import MITI.sf.client.axis.gen.StartBrowseResponse;
import MITI.sf.client.axis.gen.StartMimbExtendedRequest;
import MITI.sf.client.axis.gen.StartMimbRequest;
import MITI.sf.client.axis.gen.StartMimbResponse;
import MITI.sf.client.axis.gen.StartTestRequest;
import MITI.sf.client.axis.gen.StartTestResponse;
import MITI.sf.client.axis.gen.StopMimbExecutionRequest;
import MITI.sf.client.axis.gen.StopMimbExecutionResponse;
import MITI.sf.client.axis.gen.TestType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.util.XmlUtil;
import MITI.util.rest.RestUtil;
import MITI.util.xml.SoapUtil;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The MIMB service of a MIMB agent. Its requests are those of the MIMB executable (MITI.mimb.executable.requests)
 * and its replies those the MIMB executable prints (MITI.mimb.executable.responses), all in the MIMB namespace; the
 * asynchronous operations wrap the request they launch: StartMimbRequest holds a RunMimbRequest, StartBrowseRequest
 * a BrowseRequest, StartTestRequest a TestMimbRequest. The OEM licence token, when there is one, is sent as the
 * form part OEMLicenseToken.
 */
public class MimbRest implements MIMB
{
	/**
	 * Endpoint that every call posts to; it is assigned only in the constructor.
	 */
	private URL url;

	public MimbRest(URL url)
	{
		this.url = url;
	}

	/**
	 * Builds the XML text of a request by choosing the appendRequest overload that matches the
	 * request's runtime class. Public and static, so it needs no endpoint and can build the XML on
	 * its own.
	 */
	public static String createXmlRequest(Object request)
	{
		StringBuffer buffer = new StringBuffer();
		// The three bare run types pass true here because, sent directly, they are the root
		// element and must declare the namespaces. The Start wrappers call the same overloads with
		// false.
		if (request instanceof BridgeListType)
			appendRequest(buffer, (BridgeListType) request);
		else if (request instanceof GetBridgeSpecsRequest)
			appendRequest(buffer, (GetBridgeSpecsRequest) request);
		else if (request instanceof GetBridgeInformationRequest)
			appendRequest(buffer, (GetBridgeInformationRequest) request);
		else if (request instanceof GetMetamodelMappingRequest)
			appendRequest(buffer, (GetMetamodelMappingRequest) request);
		else if (request instanceof SaveBridgeParametersRequestType)
			appendRequest(buffer, (SaveBridgeParametersRequestType) request);
		else if (request instanceof BrowseType)
			appendRequest(buffer, (BrowseType) request, true);
		else if (request instanceof TestType)
			appendRequest(buffer, (TestType) request, true);
		else if (request instanceof RunMimbType)
			appendRequest(buffer, (RunMimbType) request, true);
		else if (request instanceof StartMimbRequest)
			appendRequest(buffer, (StartMimbRequest) request);
		else if (request instanceof StartBrowseRequest)
			appendRequest(buffer, (StartBrowseRequest) request);
		else if (request instanceof StartTestRequest)
			appendRequest(buffer, (StartTestRequest) request);
		else if (request instanceof GetMimbExecutionStatusRequest)
			appendRequest(buffer, (GetMimbExecutionStatusRequest) request);
		else if (request instanceof StopMimbExecutionRequest)
			appendRequest(buffer, (StopMimbExecutionRequest) request);
		else if (request instanceof ExportSemanticTypesRequest)
			appendRequest(buffer, (ExportSemanticTypesRequest) request);
		else if (request instanceof RunMimbExtendedRequest)
			appendEmptyRequest(buffer, "RunMimbExtendedRequest");
		else if (request instanceof CreateProcessRequest)
			appendEmptyRequest(buffer, "CreateProcessRequest");
		else if (request instanceof StartMimbExtendedRequest)
			appendEmptyRequest(buffer, "StartMimbExtendedRequest");
		// A request of a class no branch matches leaves the buffer untouched, so the result is an
		// empty string.
		return buffer.toString();
	}

	/**
	 * Fills the response bean according to the name of the reply element, so the caller must pass
	 * a bean of the type that name implies; otherwise the cast throws ClassCastException. A name
	 * with no branch leaves the bean as it was created. That happens for the replies of
	 * getMetamodelMapping, saveBridgeParameters and stopMimbExecution.
	 */
	public static void parseXmlResponse(Element element, Object response)
	{
		// The three Start replies below copy only their mimbProcessId attribute. That id is what a
		// GetMimbExecutionStatusRequest or StopMimbExecutionRequest sends back later.
		if (isResponse(element, "GetBridgeListResponse"))
			parseBridgeListResponse(element, (GetBridgeListResponse) response);
		else if (isResponse(element, "GetBridgeSpecsResponse"))
			parseBridgeSpecsResponse(element, (GetBridgeSpecsResponse) response);
		else if (isResponse(element, "GetBridgeInformationResponse"))
			parseBridgeInformationResponse(element, (GetBridgeInformationResponse) response);
		else if (isResponse(element, "RunMimbResponse"))
			parseRunMimbResponse(element, (RunMimbResponse) response);
		else if (isResponse(element, "StartMimbResponse"))
			((StartMimbResponse) response).setMimbProcessId(element.getAttribute("mimbProcessId"));
		else if (isResponse(element, "StartBrowseResponse"))
			((StartBrowseResponse) response).setMimbProcessId(element.getAttribute("mimbProcessId"));
		else if (isResponse(element, "StartTestResponse"))
			((StartTestResponse) response).setMimbProcessId(element.getAttribute("mimbProcessId"));
		else if (isResponse(element, "GetMimbExecutionStatusResponse"))
			parseExecutionStatusResponse(element, (GetMimbExecutionStatusResponse) response);
		else if (isResponse(element, "ExportSemanticTypesResponse"))
			parseExportSemanticTypesResponse(element, (ExportSemanticTypesResponse) response);
	}

	/**
	 * Tests the element against the given name in SoapUtil.NS_MIMB_EXE, the same namespace that
	 * appendNamespace declares as the default on outgoing requests.
	 */
	private static boolean isResponse(Element element, String name)
	{
		return XmlUtil.isElementNode(element, SoapUtil.NS_MIMB_EXE, name);
	}

	/**
	 * Writes one attribute with a leading space, so callers append the tag name with no trailing
	 * space. The value is written through toString and then escaped. For example, name
	 * "disableLog" with Boolean.TRUE gives ` disableLog="true"`.
	 */
	private static void appendAttribute(StringBuffer buffer, String name, Object value)
	{
		// A null value leaves the attribute out entirely rather than writing an empty string, so
		// the service sees it as absent.
		if (value != null)
			buffer.append(" " + name + "=\"" + XmlUtil.escapeXml(value.toString()) + "\"");
	}

	/**
	 * Writes the namespace declarations as attribute text. It must therefore run after the other
	 * attributes and before the tag is closed with ">" or "/>".
	 */
	private static void appendNamespace(StringBuffer buffer, boolean namespaceIncluded)
	{
		// Nested request elements pass false and take the default namespace from the Start wrapper
		// that encloses them.
		if (namespaceIncluded)
		{
			buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
			buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
			buffer.append(" xmlns=\"" + SoapUtil.NS_MIMB_EXE.getUri() + "\"");
		}
	}

	/**
	 * Writes a self-closing element that holds only the namespace declarations; none of the
	 * request's fields are written.
	 */
	private static void appendEmptyRequest(StringBuffer buffer, String name)
	{
		buffer.append("<" + name);
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	/**
	 * Writes each parameter as a BridgeParameter element with its value as escaped text content.
	 */
	private static void appendBridgeParameters(StringBuffer buffer, BridgeParameterType[] parameters)
	{
		// A null array writes nothing, so the enclosing element is left with no parameter
		// children.
		if (parameters == null)
			return;
		for (BridgeParameterType parameter : parameters)
		{
			buffer.append("<BridgeParameter");
			appendAttribute(buffer, "bridgeParameterIdentifier", parameter.getBridgeParameterIdentifier());
			appendAttribute(buffer, "clientSpecifiedText", parameter.getClientSpecifiedText());
			buffer.append(">");
			// A null value leaves an empty BridgeParameter element, with nothing written between
			// its tags.
			if (parameter.get_value() != null)
				buffer.append(XmlUtil.escapeXml(parameter.get_value()));
			buffer.append("</BridgeParameter>");
		}
	}

	/** Calls the service with the request and, if there is one, the OEM licence token. */
	private Element call(String xmlRequest, OEMLicenseToken license) throws RemoteException
	{
		// XmlRequest is always sent and always comes first.
		List<RestUtil.Parameter> parameters = new ArrayList<RestUtil.Parameter>();
		parameters.add(new RestUtil.Parameter("XmlRequest", xmlRequest));
		// The token goes out only when both the license and its temporary token are non-null. A
		// license with no temporary token is therefore sent exactly like no license at all.
		if (license != null && license.getTemporaryLicenseToken() != null)
			parameters.add(new RestUtil.Parameter("OEMLicenseToken", license.getTemporaryLicenseToken()));
		// Returns the root element of the reply document for reply to check by name.
		return MimbRestUtil.callRestXmlApi(url, parameters).getDocumentElement();
	}

	/**
	 * The BridgeListType bean is written under the element name GetBridgeListRequest. The element
	 * has attributes only and is self-closing.
	 */
	private static void appendRequest(StringBuffer buffer, BridgeListType request)
	{
		buffer.append("<GetBridgeListRequest");
		appendAttribute(buffer, "direction", request.getDirection());
		appendAttribute(buffer, "specification", request.getSpecification());
		appendAttribute(buffer, "userIdentity", request.getUserIdentity());
		appendAttribute(buffer, "language", request.getLanguage());
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	/**
	 * Under the DOM standard, getAttribute returns an empty string for an absent attribute.
	 * Missing text fields therefore come back as "" rather than null.
	 */
	private static BridgeSpecificationType parseSpecification(Element element)
	{
		BridgeSpecificationType specification = new BridgeSpecificationType();
		specification.setVersion(element.getAttribute("version"));
		specification.setMethodology(element.getAttribute("methodology"));
		specification.setProductName(element.getAttribute("productName"));
		specification.setProductVersion(element.getAttribute("productVersion"));
		specification.setProductCompany(element.getAttribute("productCompany"));
		specification.setProductWeb(element.getAttribute("productWeb"));
		// Boolean.parseBoolean is true only for "true" in any letter case. An absent attribute
		// yields "" and so false; "TRUE" yields true.
		specification.setIsMultiModel(Boolean.parseBoolean(element.getAttribute("isMultiModel")));
		return specification;
	}

	/**
	 * Reads the response-level direction, then builds one BridgeType per Bridge child. The
	 * DisplayName and Specification children are both optional.
	 */
	private static void parseBridgeListResponse(Element element, GetBridgeListResponse response)
	{
		// The DirectionType value is decoded from the attribute text with fromString.
		response.setDirection(DirectionType.fromString(element.getAttribute("direction")));
		List<BridgeType> bridges = new ArrayList<BridgeType>();
		for (Element bridgeElement : XmlUtil.getChildElements(element, "Bridge"))
		{
			BridgeType bridge = new BridgeType();
			bridge.setBridgeIdentifier(bridgeElement.getAttribute("bridgeIdentifier"));
			bridge.setDirection(DirectionType.fromString(bridgeElement.getAttribute("direction")));
			Element displayNameElement = XmlUtil.getFirstElement(bridgeElement, "DisplayName");
			if (displayNameElement != null)
			{
				BridgeTypeDisplayName displayName = new BridgeTypeDisplayName();
				displayName.setBridgeDisplayName(displayNameElement.getAttribute("bridgeDisplayName"));
				displayName.setLastUsed(Boolean.parseBoolean(displayNameElement.getAttribute("lastUsed")));
				bridge.setDisplayName(displayName);
			}
			Element specificationElement = XmlUtil.getFirstElement(bridgeElement, "Specification");
			if (specificationElement != null)
			{
				bridge.setSpecification(parseSpecification(specificationElement));
				// The response flag is only ever set here, never cleared. It ends up true when at
				// least one bridge carried a Specification element.
				response.setSpecification(true);
			}
			bridges.add(bridge);
		}
		// With no Bridge children the list is empty, and the response gets a zero-length array
		// rather than null.
		response.setBridge(bridges.toArray(new BridgeType[bridges.size()]));
	}

	/**
	 * The reply is parsed into the response after it has been pre-filled from the request.
	 */
	@Override
	public GetBridgeListResponse getBridgeList(BridgeListType request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		GetBridgeListResponse response = new GetBridgeListResponse();
		// Language and userIdentity are copied from the request because parseBridgeListResponse
		// never reads them from the reply, so these values stay as set here.
		response.setLanguage(request.getLanguage());
		response.setUserIdentity(request.getUserIdentity());
		return reply(request, license, "GetBridgeListResponse", response);
	}

	private static void appendRequest(StringBuffer buffer, GetBridgeSpecsRequest request)
	{
		buffer.append("<GetBridgeSpecsRequest");
		appendAttribute(buffer, "bridgeIdentifier", request.getBridgeIdentifier());
		appendAttribute(buffer, "direction", request.getDirection());
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	/**
	 * Returns null when the child element is missing, but "" when the child is present and lacks
	 * the attribute. Callers can therefore tell a missing Design or Report element apart from a
	 * missing flag.
	 */
	private static String getFlag(Element parent, String childName, String attribute)
	{
		Element child = XmlUtil.getFirstElement(parent, childName);
		return (child == null) ? null : child.getAttribute(attribute);
	}

	/**
	 * Bridge, Vendor, Tool, Methodology, MetadataCoverage, DataStore, DataIntegrationProcess,
	 * BusinessIntelligenceProcess and ToolInterface are each dereferenced without a null check, so
	 * the reply must contain all of them. Design and Report are read through getFlag, so they may
	 * be absent.
	 */
	private static GetBridgeSpecsResponseModelBridge parseModelBridge(Element element)
	{
		GetBridgeSpecsResponseModelBridge modelBridge = new GetBridgeSpecsResponseModelBridge();

		Element bridgeElement = XmlUtil.getFirstElement(element, "Bridge");
		GetBridgeSpecsResponseModelBridgeBridge bridge = new GetBridgeSpecsResponseModelBridgeBridge();
		bridge.setId(bridgeElement.getAttribute("id"));
		bridge.setDirection(DirectionType.fromString(bridgeElement.getAttribute("direction")));
		bridge.setDisplayName(bridgeElement.getAttribute("displayName"));
		bridge.setIsEnabled(Boolean.parseBoolean(bridgeElement.getAttribute("isEnabled")));
		bridge.setIsWindowsOnly(Boolean.parseBoolean(bridgeElement.getAttribute("isWindowsOnly")));
		bridge.setIsAlias(Boolean.parseBoolean(bridgeElement.getAttribute("isAlias")));
		bridge.setIsToolRequired(Boolean.parseBoolean(bridgeElement.getAttribute("isToolRequired")));
		bridge.setIsRepositoryMultiModel(Boolean.parseBoolean(bridgeElement.getAttribute("isRepositoryMultiModel")));
		bridge.setIsRepositoryBrowsable(Boolean.parseBoolean(bridgeElement.getAttribute("isRepositoryBrowsable")));
		bridge.setIsIncrementallyHarvestable(Boolean.parseBoolean(bridgeElement.getAttribute("isIncrementallyHarvestable")));
		bridge.setIsDataProfile(Boolean.parseBoolean(bridgeElement.getAttribute("isDataProfile")));
		bridge.setIsMimbOemEnabled(Boolean.parseBoolean(bridgeElement.getAttribute("isMimbOemEnabled")));
		bridge.setPartnershipLevel(bridgeElement.getAttribute("partnershipLevel"));
		modelBridge.setBridge(bridge);

		Element vendorElement = XmlUtil.getFirstElement(element, "Vendor");
		GetBridgeSpecsResponseModelBridgeVendor vendor = new GetBridgeSpecsResponseModelBridgeVendor();
		vendor.setName(vendorElement.getAttribute("name"));
		vendor.setId(vendorElement.getAttribute("id"));
		vendor.setWeb(vendorElement.getAttribute("web"));
		modelBridge.setVendor(vendor);

		Element toolElement = XmlUtil.getFirstElement(element, "Tool");
		GetBridgeSpecsResponseModelBridgeTool tool = new GetBridgeSpecsResponseModelBridgeTool();
		tool.setName(toolElement.getAttribute("name"));
		tool.setPreviousName(toolElement.getAttribute("previousName"));
		tool.setVersions(toolElement.getAttribute("versions"));
		tool.setWeb(toolElement.getAttribute("web"));
		modelBridge.setTool(tool);

		Element methodologyElement = XmlUtil.getFirstElement(element, "Methodology");
		GetBridgeSpecsResponseModelBridgeMethodology methodology = new GetBridgeSpecsResponseModelBridgeMethodology();
		methodology.setSummary(methodologyElement.getAttribute("summary"));
		methodology.setToolCategory(methodologyElement.getAttribute("toolCategory"));

		// MetadataCoverage, and the three coverage elements after it, are looked up under their
		// parent elements rather than under the ModelBridge element.
		Element coverageElement = XmlUtil.getFirstElement(methodologyElement, "MetadataCoverage");
		GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage coverage = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage();
		coverage.setSummary(coverageElement.getAttribute("summary"));
		coverage.setRepository(coverageElement.getAttribute("repository"));

		Element dataStoreElement = XmlUtil.getFirstElement(coverageElement, "DataStore");
		GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStore = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore();
		dataStore.setRecordModel(dataStoreElement.getAttribute("recordModel"));
		dataStore.setXmlSchemas(dataStoreElement.getAttribute("xmlSchemas"));
		dataStore.setHierarchicalModel(dataStoreElement.getAttribute("hierarchicalModel"));
		dataStore.setObjectModel(dataStoreElement.getAttribute("objectModel"));
		dataStore.setPhysicalDataModel(dataStoreElement.getAttribute("physicalDataModel"));
		dataStore.setLogicalDataModel(dataStoreElement.getAttribute("logicalDataModel"));
		dataStore.setDimensionalModel(dataStoreElement.getAttribute("dimensionalModel"));
		// The XML attribute is named expressionParser, while the bean property is
		// expressionParsing. Keep both names when changing either side.
		dataStore.setExpressionParsing(dataStoreElement.getAttribute("expressionParser"));
		coverage.setDataStore(dataStore);

		Element integrationElement = XmlUtil.getFirstElement(coverageElement, "DataIntegrationProcess");
		GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess integration = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess();
		integration.setType(integrationElement.getAttribute("type"));
		integration.setSourceTargetDataStore(integrationElement.getAttribute("sourceTargetDataStore"));
		integration.setTransformationLineage(integrationElement.getAttribute("transformationLineage"));
		// Here too the attribute expressionParser feeds the expressionParsing property.
		integration.setExpressionParsing(integrationElement.getAttribute("expressionParser"));
		integration.setExpressionConversion(integrationElement.getAttribute("expressionConversion"));
		coverage.setDataIntegrationProcess(integration);

		Element intelligenceElement = XmlUtil.getFirstElement(coverageElement, "BusinessIntelligenceProcess");
		GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess intelligence = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess();
		intelligence.setType(intelligenceElement.getAttribute("type"));
		intelligence.setModelGraphicalLayout(intelligenceElement.getAttribute("modelGraphicalLayout"));

		// The Design bean is always created and attached. When the Design element is missing,
		// getFlag leaves each of its fields null.
		GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign design = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign();
		design.setRdbmsSource(getFlag(intelligenceElement, "Design", "rdbmsSource"));
		design.setOlapSource(getFlag(intelligenceElement, "Design", "olapSource"));
		design.setDimensionalTarget(getFlag(intelligenceElement, "Design", "dimensionalTarget"));
		// The attribute lineageTransformation fills the bean property transformationLineage.
		design.setTransformationLineage(getFlag(intelligenceElement, "Design", "lineageTransformation"));
		design.setExpressionParsing(getFlag(intelligenceElement, "Design", "expressionParsing"));
		design.setExpressionConversion(getFlag(intelligenceElement, "Design", "expressionConversion"));
		intelligence.setDesign(design);

		GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport report = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport();
		report.setRelationalSource(getFlag(intelligenceElement, "Report", "relationalSource"));
		report.setDimensionalSource(getFlag(intelligenceElement, "Report", "dimensionalSource"));
		report.setExpressionParsing(getFlag(intelligenceElement, "Report", "expressionParsing"));
		report.setReportStructure(getFlag(intelligenceElement, "Report", "reportStructure"));
		intelligence.setReport(report);

		coverage.setBusinessIntelligenceProcess(intelligence);
		methodology.setMetadataCoverage(coverage);
		modelBridge.setMethodology(methodology);

		// ToolInterface is a direct child of the ModelBridge element, not of Methodology.
		Element interfaceElement = XmlUtil.getFirstElement(element, "ToolInterface");
		GetBridgeSpecsResponseModelBridgeToolInterface toolInterface = new GetBridgeSpecsResponseModelBridgeToolInterface();
		toolInterface.setSummary(interfaceElement.getAttribute("summary"));
		toolInterface.setApi(interfaceElement.getAttribute("api"));
		toolInterface.setFile(interfaceElement.getAttribute("file"));
		modelBridge.setToolInterface(toolInterface);

		return modelBridge;
	}

	/**
	 * Builds one model bridge per ModelBridge child. With no children, the response gets a
	 * zero-length array.
	 */
	private static void parseBridgeSpecsResponse(Element element, GetBridgeSpecsResponse response)
	{
		List<GetBridgeSpecsResponseModelBridge> modelBridges = new ArrayList<GetBridgeSpecsResponseModelBridge>();
		for (Element modelBridgeElement : XmlUtil.getChildElements(element, "ModelBridge"))
			modelBridges.add(parseModelBridge(modelBridgeElement));
		response.setModelBridge(modelBridges.toArray(new GetBridgeSpecsResponseModelBridge[modelBridges.size()]));
	}

	@Override
	public GetBridgeSpecsResponse getBridgeSpecs(GetBridgeSpecsRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "GetBridgeSpecsResponse", new GetBridgeSpecsResponse());
	}

	private static void appendRequest(StringBuffer buffer, GetBridgeInformationRequest request)
	{
		buffer.append("<GetBridgeInformationRequest");
		appendAttribute(buffer, "bridgeIdentifier", request.getBridgeIdentifier());
		appendAttribute(buffer, "bridgeDisplayName", request.getBridgeDisplayName());
		appendAttribute(buffer, "direction", request.getDirection());
		appendAttribute(buffer, "userIdentity", request.getUserIdentity());
		appendAttribute(buffer, "language", request.getLanguage());
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	/**
	 * Wraps the element's text, read with XmlUtil.getNonNullElementValue, in a
	 * BridgeParameterValue. parseBridge uses getElementValue instead.
	 */
	private static BridgeParameterValue parseValue(Element element)
	{
		BridgeParameterValue value = new BridgeParameterValue();
		value.set_value(XmlUtil.getNonNullElementValue(element));
		return value;
	}

	/**
	 * Collects every child with the given name; the result is a zero-length array when there are
	 * none.
	 */
	private static BridgeParameterValue[] parseValues(Element element, String name)
	{
		List<BridgeParameterValue> values = new ArrayList<BridgeParameterValue>();
		for (Element valueElement : XmlUtil.getChildElements(element, name))
			values.add(parseValue(valueElement));
		return values.toArray(new BridgeParameterValue[values.size()]);
	}

	/**
	 * Decodes one parameter description, including its possible values, file extensions, default
	 * value, optional saved value and historical values.
	 */
	private static GetBridgeInformationResponseBridgeParameter parseBridgeParameter(Element element)
	{
		GetBridgeInformationResponseBridgeParameter parameter = new GetBridgeInformationResponseBridgeParameter();
		parameter.setBridgeParameterIdentifier(element.getAttribute("bridgeParameterIdentifier"));
		parameter.setDisplayName(element.getAttribute("displayName"));
		parameter.setType(TypeType.fromString(element.getAttribute("type")));
		parameter.setMandatory(Boolean.parseBoolean(element.getAttribute("mandatory")));
		parameter.setDescription(element.getAttribute("description"));
		parameter.setTransferable(Boolean.parseBoolean(element.getAttribute("transferable")));
		// The hasAttribute test keeps an absent openMode from reaching fromString as an empty
		// string; OpenModeType.DEFAULT is used instead.
		parameter.setOpenMode(element.hasAttribute("openMode") ? OpenModeType.fromString(element.getAttribute("openMode")) : OpenModeType.DEFAULT);

		List<GetBridgeInformationResponseBridgeParameterPossibleValue> possibleValues = new ArrayList<GetBridgeInformationResponseBridgeParameterPossibleValue>();
		for (Element valueElement : XmlUtil.getChildElements(element, "PossibleValue"))
		{
			GetBridgeInformationResponseBridgeParameterPossibleValue possibleValue = new GetBridgeInformationResponseBridgeParameterPossibleValue();
			possibleValue.setIdentifier(valueElement.getAttribute("identifier"));
			possibleValue.set_value(XmlUtil.getNonNullElementValue(valueElement));
			possibleValues.add(possibleValue);
		}
		parameter.setPossibleValue(possibleValues.toArray(new GetBridgeInformationResponseBridgeParameterPossibleValue[possibleValues.size()]));

		List<String> extensions = new ArrayList<String>();
		for (Element extensionElement : XmlUtil.getChildElements(element, "FileExtension"))
			extensions.add(XmlUtil.getNonNullElementValue(extensionElement));
		parameter.setFileExtension(extensions.toArray(new String[extensions.size()]));

		// The DefaultValue element is passed on without a null check, unlike SavedValue below.
		Element defaultElement = XmlUtil.getFirstElement(element, "DefaultValue");
		parameter.setDefaultValue(parseValue(defaultElement));
		// A missing SavedValue leaves the property unset rather than holding an empty value.
		Element savedElement = XmlUtil.getFirstElement(element, "SavedValue");
		if (savedElement != null)
			parameter.setSavedValue(parseValue(savedElement));
		// HistoricalValue elements become an array, which is zero-length when the reply has none.
		parameter.setHistoricalValue(parseValues(element, "HistoricalValue"));
		return parameter;
	}

	/**
	 * Copies the identifying attributes, then the optional Specification element, then every
	 * BridgeParameter child, in that order.
	 */
	private static void parseBridgeInformationResponse(Element element, GetBridgeInformationResponse response)
	{
		response.setBridgeIdentifier(element.getAttribute("bridgeIdentifier"));
		response.setBridgeDisplayName(element.getAttribute("bridgeDisplayName"));
		response.setDirection(DirectionType.fromString(element.getAttribute("direction")));
		response.setDescription(element.getAttribute("description"));
		// Specification is shared with the bridge-list parser and stays unset when the element is
		// missing.
		Element specificationElement = XmlUtil.getFirstElement(element, "Specification");
		if (specificationElement != null)
			response.setSpecification(parseSpecification(specificationElement));
		List<GetBridgeInformationResponseBridgeParameter> parameters = new ArrayList<GetBridgeInformationResponseBridgeParameter>();
		for (Element parameterElement : XmlUtil.getChildElements(element, "BridgeParameter"))
			parameters.add(parseBridgeParameter(parameterElement));
		response.setBridgeParameter(parameters.toArray(new GetBridgeInformationResponseBridgeParameter[parameters.size()]));
	}

	@Override
	public GetBridgeInformationResponse getBridgeInformation(GetBridgeInformationRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		// Language is copied from the request because the reply parser does not set it.
		GetBridgeInformationResponse response = new GetBridgeInformationResponse();
		response.setLanguage(request.getLanguage());
		return reply(request, license, "GetBridgeInformationResponse", response);
	}

	/**
	 * Self-closing element with attributes only; each attribute is written only when its value is
	 * non-null.
	 */
	private static void appendRequest(StringBuffer buffer, GetMetamodelMappingRequest request)
	{
		buffer.append("<GetMetamodelMappingRequest");
		appendAttribute(buffer, "importBridgeIdentifier", request.getImportBridgeIdentifier());
		appendAttribute(buffer, "exportBridgeIdentifier", request.getExportBridgeIdentifier());
		appendAttribute(buffer, "mappingType", request.getMappingType());
		// The merge flag is written through toString, as true or false.
		appendAttribute(buffer, "mergeModels", request.isMergeModels());
		appendAttribute(buffer, "userIdentity", request.getUserIdentity());
		appendAttribute(buffer, "language", request.getLanguage());
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	@Override
	public GetMetamodelMappingResponse getMetamodelMapping(GetMetamodelMappingRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "GetMetamodelMappingResponse", new GetMetamodelMappingResponse());
	}

	/**
	 * The SaveBridgeParametersRequestType bean is written as a SaveBridgeParametersRequest
	 * element, with the bridge parameters as child elements.
	 */
	private static void appendRequest(StringBuffer buffer, SaveBridgeParametersRequestType request)
	{
		buffer.append("<SaveBridgeParametersRequest");
		appendAttribute(buffer, "bridgeIdentifier", request.getBridgeIdentifier());
		appendAttribute(buffer, "direction", request.getDirection());
		appendNamespace(buffer, true);
		// The start tag closes only after the namespace declarations, because those declarations
		// are attributes.
		buffer.append(">");
		appendBridgeParameters(buffer, request.getBridgeParameter());
		buffer.append("</SaveBridgeParametersRequest>");
	}

	@Override
	public SaveBridgeParametersResponse saveBridgeParameters(SaveBridgeParametersRequestType request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "SaveBridgeParametersResponse", new SaveBridgeParametersResponse());
	}

	/**
	 * namespaceIncluded is true when the browse request is sent on its own. It is false when the
	 * request is nested inside StartBrowseRequest.
	 */
	private static void appendRequest(StringBuffer buffer, BrowseType request, boolean namespaceIncluded)
	{
		buffer.append("<BrowseRequest");
		appendAttribute(buffer, "bridgeIdentifier", request.getBridgeIdentifier());
		appendAttribute(buffer, "direction", request.getDirection());
		appendAttribute(buffer, "browseParameterIdentifier", request.getBrowseParameterIdentifier());
		appendAttribute(buffer, "file", request.getFile());
		appendAttribute(buffer, "logLevel", request.getLogLevel());
		appendAttribute(buffer, "disableLog", request.isDisableLog());
		// Skipped when the element is nested, so it inherits the default namespace from the
		// wrapper.
		appendNamespace(buffer, namespaceIncluded);
		buffer.append(">");
		appendBridgeParameters(buffer, request.getBridgeParameter());
		buffer.append("</BrowseRequest>");
	}

	/**
	 * Only the Log child is read; LogRest.parseLog fills a LogType created with the no-argument
	 * constructor.
	 */
	private static void parseRunMimbResponse(Element element, RunMimbResponse response)
	{
		LogType log = new LogType();
		LogRest.parseLog(XmlUtil.getFirstElement(element, "Log"), log);
		response.setLog(log);
	}

	/**
	 * Browsing answers with a RunMimbResponse element, the same reply that runMimb and test
	 * expect.
	 */
	@Override
	public RunMimbResponse browse(BrowseType request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "RunMimbResponse", new RunMimbResponse());
	}

	/**
	 * Same layout as BrowseRequest, written under the element name TestMimbRequest.
	 */
	private static void appendRequest(StringBuffer buffer, TestType request, boolean namespaceIncluded)
	{
		buffer.append("<TestMimbRequest");
		appendAttribute(buffer, "bridgeIdentifier", request.getBridgeIdentifier());
		appendAttribute(buffer, "direction", request.getDirection());
		appendAttribute(buffer, "disableLog", request.getDisableLog());
		appendNamespace(buffer, namespaceIncluded);
		buffer.append(">");
		appendBridgeParameters(buffer, request.getBridgeParameter());
		buffer.append("</TestMimbRequest>");
	}

	@Override
	public RunMimbResponse test(TestType request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "RunMimbResponse", new RunMimbResponse());
	}

	/**
	 * Writes an Import or Export section under the given element name. It never declares
	 * namespaces, because the section is always nested in RunMimbRequest.
	 */
	private static void appendBridge(StringBuffer buffer, String name, BridgeRunConfigurationType bridge)
	{
		// A null configuration writes no element at all, so a RunMimbRequest can lack its Import
		// or its Export section.
		if (bridge == null)
			return;
		buffer.append("<" + name);
		appendAttribute(buffer, "bridgeIdentifier", bridge.getBridgeIdentifier());
		appendAttribute(buffer, "bridgeDisplayName", bridge.getBridgeDisplayName());
		appendAttribute(buffer, "disableLog", bridge.isDisableLog());
		buffer.append(">");
		appendBridgeParameters(buffer, bridge.getBridgeParameter());
		buffer.append("</" + name + ">");
	}

	/**
	 * Request attributes come first, then the Import section, then the Export section.
	 */
	private static void appendRequest(StringBuffer buffer, RunMimbType request, boolean namespaceIncluded)
	{
		buffer.append("<RunMimbRequest");
		appendAttribute(buffer, "userIdentity", request.getUserIdentity());
		appendAttribute(buffer, "validationLevel", request.getValidationLevel());
		appendAttribute(buffer, "language", request.getLanguage());
		appendAttribute(buffer, "logLevel", request.getLogLevel());
		appendAttribute(buffer, "resetCache", request.getResetCache());
		appendNamespace(buffer, namespaceIncluded);
		buffer.append(">");
		// Import is written before Export, and parseRunMimbRequest reads each by name.
		appendBridge(buffer, "Import", request.get_import());
		appendBridge(buffer, "Export", request.getExport());
		buffer.append("</RunMimbRequest>");
	}

	/** The request of a RunMimbRequest element, as {@link #createXmlRequest(Object)} writes it: its bridges and validation level. */
	public static RunMimbType parseRunMimbRequest(Element element)
	{
		// validationLevel is decoded with fromString even when the attribute is absent and the
		// text is therefore "".
		RunMimbType request = new RunMimbType();
		request.setValidationLevel(ValidationLevelType.fromString(element.getAttribute("validationLevel")));
		request.set_import(parseBridge(XmlUtil.getFirstElement(element, "Import")));
		request.setExport(parseBridge(XmlUtil.getFirstElement(element, "Export")));
		return request;
	}

	/**
	 * Partial inverse of appendBridge.
	 */
	private static BridgeRunConfigurationType parseBridge(Element element)
	{
		// A missing Import or Export element comes back as null, matching appendBridge, which
		// writes nothing for null.
		if (element == null)
			return null;
		BridgeRunConfigurationType bridge = new BridgeRunConfigurationType();
		bridge.setBridgeIdentifier(element.getAttribute("bridgeIdentifier"));
		List<BridgeParameterType> parameters = new ArrayList<BridgeParameterType>();
		for (Element parameterElement : XmlUtil.getChildElements(element, "BridgeParameter"))
		{
			BridgeParameterType parameter = new BridgeParameterType();
			parameter.setBridgeParameterIdentifier(parameterElement.getAttribute("bridgeParameterIdentifier"));
			// Uses getElementValue, where the reply parsers use getNonNullElementValue.
			parameter.set_value(XmlUtil.getElementValue(parameterElement));
			parameters.add(parameter);
		}
		bridge.setBridgeParameter(parameters.toArray(new BridgeParameterType[parameters.size()]));
		return bridge;
	}

	@Override
	public RunMimbResponse runMimb(RunMimbType request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "RunMimbResponse", new RunMimbResponse());
	}

	/**
	 * The extended request is written as an empty element carrying only the namespace
	 * declarations.
	 */
	@Override
	public RunMimbResponse runMimbExtended(RunMimbExtendedRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "RunMimbResponse", new RunMimbResponse());
	}

	/**
	 * Also written as an empty element. It expects a StartMimbResponse reply, whose mimbProcessId
	 * is the only value parsed.
	 */
	@Override
	public StartMimbResponse createProcess(CreateProcessRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault
	{
		return reply(request, license, "StartMimbResponse", new StartMimbResponse());
	}

	/** Sends the request; the response is filled from the reply, or null if the reply is another */
	private <T> T reply(Object request, OEMLicenseToken license, String responseName, T response) throws RemoteException
	{
		// The request is serialised, posted with the license, and the root element of the reply is
		// taken.
		Element element = call(createXmlRequest(request), license);
		// A root element with any other name or namespace makes the method return null rather than
		// a partly filled bean.
		if (!isResponse(element, responseName))
			return null;
		parseXmlResponse(element, response);
		return response;
	}

	/**
	 * Opens a Start wrapper with its label and the namespace declarations and leaves the tag open.
	 * The caller must append the inner request and the closing tag itself.
	 */
	private static void appendStart(StringBuffer buffer, String name, String label)
	{
		buffer.append("<" + name);
		appendAttribute(buffer, "label", label);
		appendNamespace(buffer, true);
		buffer.append(">");
	}

	/**
	 * The result has the form <StartTestRequest label="…" xmlns…><TestMimbRequest
	 * …>…</TestMimbRequest></StartTestRequest>.
	 */
	private static void appendRequest(StringBuffer buffer, StartTestRequest request)
	{
		appendStart(buffer, "StartTestRequest", request.getLabel());
		// The inner request is written with false, so it does not declare the namespaces a second
		// time.
		appendRequest(buffer, request.getTest(), false);
		buffer.append("</StartTestRequest>");
	}

	@Override
	public StartTestResponse startTest(StartTestRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "StartTestResponse", new StartTestResponse());
	}

	/**
	 * Wraps a BrowseRequest element written without namespace declarations.
	 */
	private static void appendRequest(StringBuffer buffer, StartBrowseRequest request)
	{
		appendStart(buffer, "StartBrowseRequest", request.getLabel());
		appendRequest(buffer, request.getBrowse(), false);
		buffer.append("</StartBrowseRequest>");
	}

	@Override
	public StartBrowseResponse startBrowse(StartBrowseRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "StartBrowseResponse", new StartBrowseResponse());
	}

	/**
	 * Wraps a RunMimbRequest element, whose Import and Export sections are written as usual.
	 */
	private static void appendRequest(StringBuffer buffer, StartMimbRequest request)
	{
		appendStart(buffer, "StartMimbRequest", request.getLabel());
		appendRequest(buffer, request.getRunMimb(), false);
		buffer.append("</StartMimbRequest>");
	}

	@Override
	public StartMimbResponse startMimb(StartMimbRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "StartMimbResponse", new StartMimbResponse());
	}

	@Override
	public StartMimbResponse startMimbExtended(StartMimbExtendedRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault, MimbErrorResponse
	{
		return reply(request, license, "StartMimbResponse", new StartMimbResponse());
	}

	/**
	 * Identifies the run by the mimbProcessId that a Start reply returned.
	 */
	private static void appendRequest(StringBuffer buffer, GetMimbExecutionStatusRequest request)
	{
		buffer.append("<GetMimbExecutionStatusRequest");
		appendAttribute(buffer, "mimbProcessId", request.getMimbProcessId());
		// The wait time and the log-line limit are each omitted when null.
		appendAttribute(buffer, "waitForSecondsIfRunning", request.getWaitForSecondsIfRunning());
		appendAttribute(buffer, "maxLogLines", request.getMaxLogLines());
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	/**
	 * Absent isRunning and isSuccessful attributes both read as false.
	 */
	private static void parseExecutionStatusResponse(Element element, GetMimbExecutionStatusResponse response)
	{
		response.setIsRunning(Boolean.parseBoolean(element.getAttribute("isRunning")));
		response.setIsSuccessful(Boolean.parseBoolean(element.getAttribute("isSuccessful")));
		// This log starts from an empty MessageType array and false, unlike the other log parsers,
		// which use the no-argument constructor.
		LogType log = new LogType(new MessageType[0], false);
		LogRest.parseLog(XmlUtil.getFirstElement(element, "Log"), log);
		response.setLog(log);
	}

	@Override
	public GetMimbExecutionStatusResponse getMimbExecutionStatus(GetMimbExecutionStatusRequest request, OEMLicenseToken license) throws RemoteException, MimbAgentFault
	{
		return reply(request, license, "GetMimbExecutionStatusResponse", new GetMimbExecutionStatusResponse());
	}

	private static void appendRequest(StringBuffer buffer, StopMimbExecutionRequest request)
	{
		buffer.append("<StopMimbExecutionRequest");
		appendAttribute(buffer, "mimbProcessId", request.getMimbProcessId());
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	/**
	 * This operation takes no license parameter.
	 */
	@Override
	public StopMimbExecutionResponse stopMimbExecution(StopMimbExecutionRequest request) throws RemoteException, MimbAgentFault
	{
		// Passing null as the license means only XmlRequest is posted. parseXmlResponse has no
		// branch for this reply, so a matching reply returns the bean as constructed.
		return reply(request, null, "StopMimbExecutionResponse", new StopMimbExecutionResponse());
	}

	private static void appendRequest(StringBuffer buffer, ExportSemanticTypesRequest request)
	{
		buffer.append("<ExportSemanticTypesRequest");
		appendAttribute(buffer, "filePath", request.getFilePath());
		appendNamespace(buffer, true);
		buffer.append("/>");
	}

	/**
	 * Reads only the Log child, in the same way as parseRunMimbResponse.
	 */
	private static void parseExportSemanticTypesResponse(Element element, ExportSemanticTypesResponse response)
	{
		LogType log = new LogType();
		LogRest.parseLog(XmlUtil.getFirstElement(element, "Log"), log);
		response.setLog(log);
	}

	/**
	 * Like stopMimbExecution, this sends no licence token.
	 */
	@Override
	public ExportSemanticTypesResponse exportSemanticTypes(ExportSemanticTypesRequest request) throws RemoteException, MimbAgentFault
	{
		return reply(request, null, "ExportSemanticTypesResponse", new ExportSemanticTypesResponse());
	}
}
