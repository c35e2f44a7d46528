/*
 * Holds the information for one bridge: identifier, display name, direction, description,
 * specification and parameter list. The two-argument constructor fills all of this from a response
 * element. printTo(Node, ...) writes the same structure back as a GetBridgeInformationResponse
 * element, and printTo(StringBuffer) renders a plain-text listing. Both printers call
 * getBridgeDescription, which builds a description from the specification when none was given and
 * stores it in the field. Because of this, specification and parameters must be set before
 * printing.
 */
package MITI.mimb.executable.responses;

import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.Mimb.MIMB;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BridgeInformationResponse extends Response

{
	private String  			bridgeId;
	private String				bridgeDisplayName;
	private String				bridgeDescription;
	private boolean				isExport;
	private BridgeSpecification specification;
	private Parameters  	    parameters;

	public BridgeInformationResponse()
	{
		// Only the description is initialised here; specification and parameters stay null until
		// their setters run. Both printTo methods need them set.
		bridgeDescription= "";
	}

	@SuppressWarnings("unchecked")
	public BridgeInformationResponse (String xml, Element root){
		// The superclass receives the raw XML and the root element; the fields below are read from
		// the same root.
		super(xml, root);

		bridgeDescription= "";

		//BridgeSpecification
		bridgeId          = root.getAttribute("bridgeIdentifier");
		bridgeDisplayName = root.getAttribute("bridgeDisplayName");
		// Only the exact value "EXPORT" selects export; anything else means import.
		isExport          = root.getAttribute("direction").equals("EXPORT");
		// An absent description attribute reads as the empty string, which makes
		// getBridgeDescription generate its default text later.
		bridgeDescription = root.getAttribute("description");
		// Without a Specification child, specification stays null, and getBridgeDescription and
		// both printTo methods would then fail on it.
		Element spec      = XmlUtil.getFirstElement(root, "Specification");
		if (spec != null)
		{
			String version 	      						   = spec.getAttribute("version");
			String methodology 	      					   = spec.getAttribute("methodology");
			String productName        					   = spec.getAttribute("productName");
			String productVersion     					   = spec.getAttribute("productVersion");
			String productCompany     					   = spec.getAttribute("productCompany");
			String productWeb         					   = spec.getAttribute("productWeb");
			String bridgeToolTip      					   = spec.getAttribute("bridgeTooltip");
			// Boolean flags are true only for the exact text "true"; "TRUE" or "1" yields false.
			boolean isMultiModel      					   = spec.getAttribute("isMultiModel").equals("true");
			boolean isDriverDownloadEnabled 			   = spec.getAttribute("isDriverLiveDownloadEnabled").equals("true");
			// The bridge id placed in the specification comes from the root element's attribute,
			// not from the Specification element.
			specification = new BridgeSpecification(productWeb, productCompany, productName, productVersion,
					                                methodology, bridgeId, version, bridgeToolTip, isMultiModel,
                                                    isDriverDownloadEnabled);
		}

		//BridgeParameters
		parameters = new Parameters();
		// The parameter list is rebuilt from the BridgeParameter children in document order.
		List<Element> paramterList = XmlUtil.getChildElements(root, "BridgeParameter");
		if (paramterList != null)
		{
			for (Element parameterNode : paramterList)
			{
				String name    				= parameterNode.getAttribute("bridgeParameterIdentifier");
				String displayName 			= parameterNode.getAttribute("displayName");
				// Enum valueOf needs the attribute to spell a constant exactly. A missing or
				// misspelled type throws IllegalArgumentException, which aborts the whole
				// constructor.
				Parameter.Type type     	= Parameter.Type.valueOf(parameterNode.getAttribute("type"));
				boolean isMandatory        	= parameterNode.getAttribute("mandatory").equals("true");
				String  description	 		= parameterNode.getAttribute("description");
				boolean isTransferable		= parameterNode.getAttribute("transferable").equals("true");
				// Open mode is read only for FILE and DIRECTORY parameters, whose openMode
				// attribute must then name a constant; other types keep DEFAULT.
				Parameter.OpenMode openMode = Parameter.OpenMode.DEFAULT;
				if (type  == Parameter.Type.FILE || type == Parameter.Type.DIRECTORY)
				{
					openMode = Parameter.OpenMode.valueOf(parameterNode.getAttribute("openMode"));
				}

				// LinkedHashMap keeps the XML order of possible values. A repeated identifier
				// keeps its first position but takes the later value, e.g. a, b, a=x gives [a=x,
				// b].
				Map<String,String> possibleValues = new LinkedHashMap<String,String>();
				// Possible values are read for every type, but printTo(Node, ...) writes them back
				// only for ENUMERATED parameters.
				List<Element> possibleValueList = XmlUtil.getChildElements(parameterNode, "PossibleValue");
				if (possibleValueList != null)
				{
					for (Element possibleValueNode : possibleValueList)
					{
						String identifier = possibleValueNode.getAttribute("identifier");
						String value      = XmlUtil.getElementValue(possibleValueNode);
						possibleValues.put(identifier, value);
					}
				}

				ArrayList<String> fileExtensionList = new ArrayList<String>();
				List<Element> fileExtentionValues    = XmlUtil.getChildElements(parameterNode, "FileExtension");
				if ((fileExtentionValues != null) )
				{
					for (Element fileExtensionNode : fileExtentionValues)
					{
						fileExtensionList.add(XmlUtil.getElementValue(fileExtensionNode));
					 }
				}
				String[] fileExtensions = fileExtensionList.toArray(new String[fileExtensionList.size()]);
				// The default value falls back to the empty string when absent. The saved value
				// below instead stays null, which lets printTo omit SavedValue entirely.
				String   defaultValue   = "";
				Element defaultValueNode = XmlUtil.getFirstElement(parameterNode, "DefaultValue");
				if (defaultValueNode != null)
				{
					String defValue = XmlUtil.getElementValue(defaultValueNode);
					if (defValue != null)
					defaultValue = defValue;
				}

				String   savedValue      = null;
				Element  savedValueNode  = XmlUtil.getFirstElement(parameterNode, "SavedValue");
				if (savedValueNode != null)
				{
					String sValue = XmlUtil.getElementValue(savedValueNode);
					if (sValue != null)
						savedValue = sValue;
				}

				List<String> historicalValues   = new ArrayList<String>();

				List<Element> historicalValueList = XmlUtil.getChildElements(parameterNode, "HistoricalValue");
				if (historicalValueList != null)
				{
					for (Element historicalValueNode : historicalValueList)
					{
						String historicalValue = XmlUtil.getElementValue(historicalValueNode);
						// Entries whose text reads as null are skipped, so the list holds only
						// real values in document order.
						if (historicalValue != null)
						{
							historicalValues.add(historicalValue);
						}
					}
				}

				// The argument order here must match the Parameter constructor's signature.
				Parameter param = new Parameter(name, displayName, description, defaultValue, type, isMandatory, fileExtensions, openMode, isTransferable, possibleValues, savedValue, historicalValues);
				parameters.addParameter(param);
			 }
		 }
	}

	public void setBridgeId(String bridgeId){
		this.bridgeId = bridgeId;
	}

	public void setBridgeDisplayName(String bridgeDisplayName){
		this.bridgeDisplayName = bridgeDisplayName;
	}

	public void setIsExport(boolean isExport) {
		this.isExport = isExport;
	}

	public void setSpecification(BridgeSpecification specification)	{
		this.specification = specification;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}


	public String getBridgeId(){
		return bridgeId;
	}

	public String getBridgeDisplayName(){
		return bridgeDisplayName;
	}

	public boolean isExport() {
		return isExport;
	}

	public BridgeSpecification getSpecification()	{
		return specification;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public String getBridgeDescription() {
		// The generated text is cached in the field, so later calls return it unchanged even after
		// setSpecification or setIsExport. A description read from XML is never regenerated.
		if (bridgeDescription.isEmpty())
		{
			bridgeDescription += MIMB.BRIDGE_INFORMATION.getText();
			bridgeDescription += "\n";
			// Direction selects export or import message templates. Each template gets the same
			// arguments: company, name, version and web; then methodology, display name and an
			// empty string; then bridge id and bridge version.
			if (isExport)
			{
				bridgeDescription += MIMB.TOOL_EXPORT_SPECIFICATION.getMessage(new Object[]{specification.getProductCompany(), specification.getProductName(),specification.getProductVersion(),specification.getProductWeb()});
				bridgeDescription += "\n";
				bridgeDescription += MIMB.TOOL_MODEL_EXPORT.getMessage(new Object[]{specification.getProductMethodology(), bridgeDisplayName, ""});
				bridgeDescription += "\n";
				bridgeDescription += MIMB.TOOL_EXPORT_BRIDGE.getMessage(new Object[]{bridgeId, specification.getBridgeVersion()});
				bridgeDescription += "\n";
			}
			else
			{
				bridgeDescription += MIMB.TOOL_IMPORT_SPECIFICATION.getMessage(new Object[]{specification.getProductCompany(), specification.getProductName(),specification.getProductVersion(),specification.getProductWeb()});
				bridgeDescription += "\n";
				bridgeDescription += MIMB.TOOL_MODEL_IMPORT.getMessage(new Object[]{specification.getProductMethodology(), bridgeDisplayName, ""});
				bridgeDescription += "\n";
				bridgeDescription += MIMB.TOOL_IMPORT_BRIDGE.getMessage(new Object[]{bridgeId, specification.getBridgeVersion()});
				bridgeDescription += "\n";
			}

			// The two disclaimer texts are added only when the specification enables driver live
			// download, each preceded by a newline.
			if (specification.getDriverLiveDownloadEnabled())
			{
				bridgeDescription += "\n";
				bridgeDescription += MIMB.BRIDGE_DISCLAIMER.getText();
				bridgeDescription += "\n";
				bridgeDescription += MIMB.MAVEN_DOWNLOAD_DISCLAIMER.getText();
				bridgeDescription += "\n";
			}

			bridgeDescription += "\n";
			bridgeDescription += MIMB.BRIDGE_DOCUMENTATION.getText();
			bridgeDescription += "\n";
			// The tooltip closes the text with no trailing newline.
			bridgeDescription += specification.getBridgeToolTip();
		}
		return bridgeDescription;
	}


	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Element printTo(Node container, Collection<LogEvent> logEvents)
	{
		// With a null container, the element is appended to the inherited document instead.
		Element bridgeInformation = XmlUtil.appendNewElement(container == null ? document : container, null, "GetBridgeInformationResponse");
		// The namespace is set as a plain xmlns attribute on the response element.
		bridgeInformation.setAttribute("xmlns",SoapUtil.NS_MIMB_EXE.getUri());

		bridgeInformation.setAttribute("bridgeIdentifier", 	getBridgeId());
		bridgeInformation.setAttribute("bridgeDisplayName", getBridgeDisplayName());
		bridgeInformation.setAttribute("direction", 		(isExport?"EXPORT" : "IMPORT"));
		// This call may build and cache the default description, so specification must already be
		// set.
		bridgeInformation.setAttribute("description",       getBridgeDescription());

		Element spec = XmlUtil.appendNewElement(bridgeInformation, null, "Specification");
		spec.setAttribute("version", 	 	     specification.getBridgeVersion());
		spec.setAttribute("methodology", 	     specification.getProductMethodology());
		spec.setAttribute("productName", 	     specification.getProductName());
		spec.setAttribute("productVersion",      specification.getProductVersion());
		spec.setAttribute("productCompany",      specification.getProductCompany());
		spec.setAttribute("productWeb",          specification.getProductWeb());
		spec.setAttribute("isMultiModel", (specification.getMultiModel() ? "true" : "false"));
		spec.setAttribute("isDriverLiveDownloadEnabled", (specification.getDriverLiveDownloadEnabled()?"true":"false"));

		// Parameters
		for (Iterator<Parameter> iterator = parameters.iterator(); iterator.hasNext();)
		{
			Parameter parameter= iterator.next();

			// Hidden parameters are left out of the XML. The text printTo still lists them.
			if (parameter.isHidden()) continue; //do not return hidden parameters

			Element p = XmlUtil.appendNewElement(bridgeInformation, null, "BridgeParameter");
			p.setAttribute("bridgeParameterIdentifier",   parameter.getName());
			p.setAttribute("displayName",   parameter.getDisplayName());
			p.setAttribute("type",          parameter.getType().toString());
			p.setAttribute("mandatory",    (parameter.isMandatory() ? "true" : "false"));
			p.setAttribute("description",   parameter.getDescription());
			// transferable and openMode are written only for FILE and DIRECTORY parameters, the
			// same cases in which the constructor reads openMode.
			if (parameter.getType() == Parameter.Type.FILE || parameter.getType() == Parameter.Type.DIRECTORY)
			{
				p.setAttribute("transferable", (parameter.isTransferable() ? "true" : "false"));
				p.setAttribute("openMode",          parameter.getOpenMode().toString());
			}

			// ENUMERATED parameters get PossibleValue children in map order. FILE and DIRECTORY
			// parameters get FileExtension children instead; other types get neither.
			if (parameter.getType() == Parameter.Type.ENUMERATED)
			{
				Map<String,String> possibleValues = parameter.getPossibleValues();

				if (possibleValues != null)
				{
					for (String lKey: possibleValues.keySet())
					{
						String value = possibleValues.get(lKey);
						Element pv = XmlUtil.appendNewElement(p, null, "PossibleValue");
						pv.setAttribute("identifier", lKey);
						XmlUtil.setElementValue(pv, value);
					}
				}
			}
			else if(parameter.getType() == Parameter.Type.FILE || parameter.getType() == Parameter.Type.DIRECTORY)
			{
				List<String> fileExtensions = parameter.getFileExtensions();
				if (fileExtensions != null)
				{
					for (String extension : fileExtensions)
					{
						Element fe = XmlUtil.appendNewElement(p, null, "FileExtension");
						XmlUtil.setElementValue(fe,extension);
					}
				}
			}
			// DefaultValue is always written, even when empty. SavedValue is written only when
			// non-null, so a parse of this output yields null again.
			XmlUtil.setElementValue(XmlUtil.appendNewElement(p, null, "DefaultValue"), parameter.getDefaultValue());
			if (parameter.getSavedValue() != null)
			{
				XmlUtil.setElementValue(XmlUtil.appendNewElement(p, null, "SavedValue"), parameter.getSavedValue());
			}
			// The cast through a raw List treats the historical values as strings; each one
			// becomes a HistoricalValue child, in list order.
			for (String historicalValue : (List<String>) (List) parameter.getHistoricalValues()) {
				XmlUtil.setElementValue(XmlUtil.appendNewElement(p, null, "HistoricalValue"), historicalValue);
			}
		}

		return bridgeInformation;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void printTo(StringBuffer strbuf)
	{
		// The description is fetched first because it may build and cache the default text from
		// the specification.
		final BridgeSpecification spec  = getSpecification();
		final Parameters  parameters    = getParameters();
		final String      description   = getBridgeDescription();
		strbuf.append("[" + getBridgeId() + "]").append("\n");
		strbuf.append(description).append("\n");

		strbuf.append("[Bridge Specification]").append("\n");
		strbuf.append( "  version:" + spec.getBridgeVersion()).append("\n");
		strbuf.append( "  methodology:" + spec.getProductMethodology()).append("\n");
		strbuf.append( "  productName:" + spec.getProductName()).append("\n");
		strbuf.append( "  productVersion:" + spec.getProductVersion() ).append("\n");
		strbuf.append( "  productCompany:" + spec.getProductCompany()).append("\n");
		strbuf.append( "  productWeb:" + spec.getProductWeb()).append("\n");
		// The multi-model flag prints as 1 or 0 here, while the XML output writes true or false.
		strbuf.append( "  isMultiModel:" + (spec.getMultiModel() ? "1" : "0") ).append("\n");

		strbuf.append("[Bridge Parameters]").append("\n");
		// Every parameter is listed, including the hidden ones that the XML output skips.
		for (Iterator<Parameter> iterator = parameters.iterator(); iterator.hasNext();)
		{
			Parameter parameter         = iterator.next();
			String parName              = parameter.getName();
			String parDisplayName       = parameter.getDisplayName();
			String type = parameter.getType().toString();
			boolean isMandatory         = parameter.isMandatory();
			String parDescription       = parameter.getDescription();

			strbuf.append( "  [" + (parName) + "]").append("\n");
			strbuf.append( "    displayName:" + parDisplayName )	.append("\n");
			strbuf.append( "    type:" + type) 	.append("\n");
			strbuf.append( "    mandatory:" + (isMandatory ? "true" : "false")) 	.append("\n");
			strbuf.append( "    description:" + parDescription ).append("\n");
			if (parameter.getType() == Parameter.Type.FILE || parameter.getType() == Parameter.Type.DIRECTORY)
			{
				strbuf.append( "    transferable:" + (parameter.isTransferable() ? "true" : "false")) 	.append("\n");
				strbuf.append( "    openMode:" + parameter.getOpenMode().toString()).append("\n");
			}

			if (parameter.getType() == Parameter.Type.ENUMERATED)
			{
				// Only the identifiers of the possible values are printed; their display values
				// are left out.
				strbuf.append("    [Possible Values]").append("\n");
				Map<String,String> possibleValues = parameter.getPossibleValues();
				if (possibleValues != null)
				{
					for (String lKey: possibleValues.keySet())
					{
						strbuf.append("      " + lKey).append("\n");
					}
				}
			}
			else if(parameter.getType() == Parameter.Type.FILE || parameter.getType() == Parameter.Type.DIRECTORY)
			{
				// Extensions are each followed by a space, so ["xml", "xsd"] prints "    file
				// extensions:xml xsd " and then a newline.
				strbuf.append("    file extensions:");
				List<String> fileExtensions = parameter.getFileExtensions();
				if (fileExtensions != null)
				{
					for (String extension : fileExtensions)
					{
						strbuf.append(extension + " ");
					}
				}
				strbuf.append("\n");
			}
			strbuf.append("    default value:" + parameter.getDefaultValue()).append("\n");

			if (parameter.getSavedValue() != null)
			{
				strbuf.append("    saved value:" + parameter.getSavedValue()).append("\n");
			}

			List<String> historicalValues = parameter.getHistoricalValues();
			// The historical section, and its closing blank line, appear only when there is at
			// least one value.
			if (historicalValues != null && !historicalValues.isEmpty())
			{
				strbuf.append("    [Historical Values]").append("\n");
				for (String historicalValue : historicalValues)
				{
					strbuf.append("      " + historicalValue).append("\n");
				}
				strbuf.append("\n");
			}
		}
	}
}
