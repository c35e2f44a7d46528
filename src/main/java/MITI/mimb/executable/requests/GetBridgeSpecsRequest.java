package MITI.mimb.executable.requests;

import MITI.util.XmlUtil;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Get bridge specifications request.
 */
public class GetBridgeSpecsRequest extends Request {
	
    /**
     * With the default constructor bridgeId stays null until parse, which sets it to an empty
     * string when the attribute is absent.
     */
    private String bridgeId; /* bridge identifier */
    private boolean isExport; /* the direction of the bridge */

	/**
	 * Default constructor.
	 */
	public GetBridgeSpecsRequest() {
	}
	
	/**
	 * Builds a request for one bridge and direction without parsing XML.
	 */
	public GetBridgeSpecsRequest(String bridgeId, boolean isExport) {
		this.bridgeId = bridgeId;
		this.isExport = isExport;
	}

	/**
	 * Parse the XML node into a getBridgeSpecsRequest.
	 */
    @Override
	public void parse(Element element) {
       super.parse(element);
       bridgeId = element.getAttribute("bridgeIdentifier");
       // Only the exact "EXPORT" sets the export flag.
       isExport = (element.getAttribute("direction")).equals("EXPORT");
    }

    /**
     * Serialize the getBridgeSpecs request object to the XML document and node.
     */
    private void serialize(Document document, Element element) {
      	// The identifier and direction are written only when an identifier is set. With a null or
      	// empty id the direction is dropped even if isExport is true, so parsing the output gives
      	// false.
      	if (bridgeId != null && !bridgeId.isEmpty()) {
    	   element.setAttribute("bridgeIdentifier", this.bridgeId);
    	   element.setAttribute("direction", (isExport ? "EXPORT" : "IMPORT"));   	   
      	}  	    		
  	    // The base attributes are always written, with or without a bridge identifier.
  	    element.setAttribute("userIdentity", this.userIdentity);
        element.setAttribute("language", this.language);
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
            return e.toString();
        }
        Element element = document.createElement("GetBridgeSpecsRequest");
        document.appendChild(element);
        serialize(document, element);
        return toString(document, element);
	}
    
    /**
	 * Return the bridge identifier.
	 */
    public String getBridgeId() {
    	return bridgeId;
    }
    
    /**
	 * Is export bridge specification.
	 */
    public boolean isExport() {
    	return isExport;
    }
}
