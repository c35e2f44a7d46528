package MITI.mimb.executable.requests;

import MITI.util.XmlUtil;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Get bridge information request.
 */
public class GetBridgeInformationRequest extends Request {

	/**
	 * Empty defaults keep serialize from writing null attributes before parse.
	 */
	protected String bridgeId; /* bridge identifier */
	protected String bridgeDisplayName; /* display name */
    protected boolean isExport; /* direction of the bridge */

	/**
	 * Constructor.
	 */
	public GetBridgeInformationRequest() {
		bridgeId = "";
		bridgeDisplayName = "";
		isExport = false;
	}

	/**
	 * Parse the XML node into a GetBridgeInformationRequest.
	 */
    @Override
	public void parse(Element element) {
        super.parse(element);
        bridgeId = element.getAttribute("bridgeIdentifier");
        bridgeDisplayName = element.getAttribute("bridgeDisplayName");
        // Only the exact "EXPORT" selects export. Anything else, including an absent attribute,
        // means import.
        isExport = element.getAttribute("direction").equals("EXPORT");
    }
     
    /**
     * Serialize the bridge information request to the XML document and node.
     */
    private void serialize(Document document, Element element) {
        // Unlike BridgeRunRequest, both base attributes are written here, userIdentity and
        // language.
        element.setAttribute("bridgeIdentifier", this.bridgeId);
        element.setAttribute("bridgeDisplayName", this.bridgeDisplayName);
        // A false flag is always written back as IMPORT.
        element.setAttribute("direction", (isExport ? "EXPORT" : "IMPORT"));
        element.setAttribute("userIdentity", this.userIdentity);
        element.setAttribute("language", this.language);
    }

	/**
	 * Return the bridge identifier.
	 */
	public String getBridgeId() {
	    return bridgeId;
	}

	/**
	 * Set the bridge identifier.
	 */
	public void setBridgeId(String bridgeId) {
	    this.bridgeId = bridgeId;
	}

	/**
	 * Return the display name.
	 */
	public String getBridgeDisplayName() {
	    return bridgeDisplayName;
	}

	/**
	 * Set the display name.
	 */
	public void setBridgeDisplayName(String displayName) {
	    this.bridgeDisplayName = displayName;
	}

	/**
	 * Return the export flag.
	 */
	public boolean isExport() {
	    return isExport;
	}

	/**
	 * Set the export flag. 
	 */
	public void setIsExport(boolean to) {
	    this.isExport = to;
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
            // The exception text stands in for the XML, so the result is not always a document.
            return e.toString();
        }
        Element element = document.createElement("GetBridgeInformationRequest");
        document.appendChild(element);
        serialize(document, element);
        return toString(document, element);
	}
}
