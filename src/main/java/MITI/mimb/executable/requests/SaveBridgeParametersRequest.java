/*
 * Carries a request to store user-chosen parameter values for one bridge. parse fills the bridge
 * identifier, the direction flag and the option list from an XML element. serialize writes the
 * same fields back out as attributes and BridgeParameter children, in the same form parse reads.
 * toString builds a fresh DOM document with a SaveBridgeParametersRequest root, has serialize fill
 * it, and passes both to the inherited toString(document, root) to render text.
 */
package MITI.mimb.executable.requests;

import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SaveBridgeParametersRequest extends Request
{
	protected String			bridgeId;
	protected boolean 			isExport;
	protected MimbOptions		userOptions;


	/**
	 * Sets defaults so that serialize never writes a null attribute and parse has an option list
	 * to append to.
	 */
	public SaveBridgeParametersRequest()
	{
		bridgeId   = "";
		isExport   = false;
		userOptions= new MimbOptions();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parse(Element root) {
		super.parse(root);
		bridgeId = root.getAttribute("bridgeIdentifier");
		// Only the exact string "EXPORT" selects export; a missing attribute or any other value,
		// such as "export", yields import.
		isExport = root.getAttribute("direction").equals("EXPORT");

		// This cast holds only while XmlUtil.getChildElements returns an ArrayList; any other List
		// type would throw ClassCastException here.
		ArrayList<Element> parameters = (ArrayList<Element>) XmlUtil.getChildElements(root, "BridgeParameter");
		for (Element parameter : parameters) {
			String name  = parameter.getAttribute("bridgeParameterIdentifier");
			String value = XmlUtil.getElementValue(parameter);
			String desc  = parameter.getAttribute("clientSpecifiedText");
			// Options are appended to the existing userOptions and never cleared. Calling parse
			// twice, or after setUserOptions, adds to the options already there.
			userOptions.addOption(name, value, desc);
		}
	}

	protected void serialize(Document document, Element root)
	{
		// userIdentity is an inherited field; it is written alongside the bridge fields so the
		// element carries all request attributes.
		root.setAttribute("userIdentity",     userIdentity);
		root.setAttribute("bridgeIdentifier", bridgeId);
		// The EXPORT/IMPORT spelling matches the test in parse, so a serialize-then-parse round
		// trip keeps the direction flag.
		root.setAttribute("direction",        (isExport ? "EXPORT" : "IMPORT"));

		for (Iterator<MimbOption> iterator = userOptions.iterator(); iterator.hasNext();)
		{
			MimbOption option= (MimbOption) iterator.next();
			// Each option becomes one BridgeParameter child: identifier and client text as
			// attributes, value as element text, which is the layout parse reads back.
			Element parameter= document.createElement("BridgeParameter");
			root.appendChild(parameter);
			parameter.setAttribute("bridgeParameterIdentifier", option.getName());
			parameter.setAttribute("clientSpecifiedText", option.getClientSpecifiedText());
			XmlUtil.setElementValue(parameter, option.getValue());
		}
	}

	@Override
	public String toString() {
		Document document;
		try {
			document = XmlUtil.getDocumentBuilder().newDocument();
		} catch (ParserConfigurationException ex) {
			// On a parser configuration failure, the exception text is returned instead of XML, so
			// callers of toString never see the exception.
			return ex.toString();
		}
		Element root = document.createElement("SaveBridgeParametersRequest");
		document.appendChild(root);
		serialize(document, root);
		return toString(document, root);
	}

	public String getBridgeId(){
		return bridgeId;
	}

	public boolean isExport() {
		return isExport;
	}

	public void setBridgeId(String bridgeId){
		this.bridgeId = bridgeId;
	}

	public void setIsExport(boolean isExport) {
		this.isExport = isExport;
	}

	public MimbOptions getUserOptions() {
		return userOptions;
	}

	/**
	 * Replaces the option list object; a later parse appends to this new list.
	 */
	public void setUserOptions(MimbOptions userOptions){
		this.userOptions = userOptions;
	}
}
