package MITI.mimb.executable.requests;

import MITI.util.XmlUtil;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Get bridge list request.
 */
public class GetBridgeListRequest extends Request {
	
    private boolean isExport; /* direction of the bridge */
    private boolean withSpecification; /* true indicate that specification information should be returned */

	/**
	 * Constructor.
	 */
	public GetBridgeListRequest() {
	    isExport = false;
	    withSpecification = false;
	}

	/**
	 * Parse the XML node into a GetBridgeListRequest.
	 */
    @Override
	public void parse(Element element) {
        super.parse(element);
        // Exact, case-sensitive matches: anything other than "EXPORT" or "true" reads as false.
        isExport = element.getAttribute("direction").equals("EXPORT");
        withSpecification = element.getAttribute("specification").equals("true");
    }

    /**
     * Serialize the bridge list request to the XML document and node.
     */
    private void serialize(Document document, Element element) {
        element.setAttribute("direction", (isExport ? "EXPORT" : "IMPORT"));
        // "false" is written explicitly, so parsing the output restores the same flag.
        element.setAttribute("specification", (withSpecification ? "true" : "false"));
        // Both base attributes are carried, so a round trip keeps the user identity and message
        // language.
        element.setAttribute("userIdentity", this.userIdentity);
        element.setAttribute("language", this.language);
    }

	/**
	 * Get the export flag.
	 */
	public boolean isExport() {
	    return isExport;
	}
	
	/**
	 * Get the specification flag.
	 */
	public boolean withSpecification() {
	    return withSpecification;
	}
	
	/**
	 * Set the export flag.
	 */
	public void setIsExport(boolean isExport) {
	    this.isExport = isExport;
	}
	
	/**
	 * Set the specification flag.
	 */
	public void setWithSpecification(boolean withSpecification) {
	    this.withSpecification = withSpecification;
	}
	
	/**
	 * Write this object to an XML string.
	 */
    @Override
	public String toString() {
        Document document;
        try {
            document = XmlUtil.getDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // On parser configuration failure the exception text is returned instead of XML.
            return e.toString();
        }
        Element element = document.createElement("GetBridgeListRequest");
        document.appendChild(element);
        serialize(document, element);
        return toString(document, element);
	}
}
