package MITI.mimb.executable.requests;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class of the requests that can be received from the MIMB console.
 */
public abstract class Request {	
	
    /* the user identity */
	protected String userIdentity; 
	
	/* the language to use for messages */
	protected String language; 

	/**
	 * Create a new object.
	 */
	protected Request() {
		// Empty defaults keep subclasses from writing null attributes before parse.
		userIdentity = "";
		language = "";
	}
	
	/**
	 * Return the user identity.
	 */
    public String getUserIdentity() {
       return userIdentity;
    }
    
	/**
	 * Set the user identity.
	 * @param newUserIdentity
	 */
	public void setUserIdentity(String newUserIdentity) {
	    userIdentity = newUserIdentity;
	}
	
	/**
	 * Return the language to use for messages.
	 */
    public String getLanguage() {
	   return language;
    }

	/**
	 * Set the message language to use.
	 * @param new_language the language to use for messages
	 */
	public void setLanguage(String new_language) {
	    language = new_language;
	}
	
	/**
	 * Factory method parse the root document node.
	 * @param node the root document node
	 * @return the parsed object or null if the root node type is not recognized.
	 */
	public static Request decodeXmlRequest(Element node) {
	    String type;
		// Elements built without namespace awareness have no local name, so the tag name is used.
		// With namespaces, the local name drops any prefix before the comparison.
		if (node.getLocalName() == null) {
			type = node.getTagName();
		} else {
			type = node.getLocalName();
		}
		// Matches are exact and case-sensitive. An unrecognised root returns null, which callers
		// must check.
		if (type.equals("GetBridgeListRequest")) {
			GetBridgeListRequest request = new GetBridgeListRequest();
			request.parse(node);
			return request;
		} else if (type.equals("GetBridgeSpecsRequest")) {
			GetBridgeSpecsRequest request = new GetBridgeSpecsRequest();
			request.parse(node);		
			return request;
		} else if (type.equals("GetBridgeInformationRequest")) {
			GetBridgeInformationRequest request = new GetBridgeInformationRequest();
			request.parse(node);		
			return request;
   	    } else if (type.equals("GetMetamodelMappingRequest")) {
   	        GetMetamodelMappingRequest request = new GetMetamodelMappingRequest();
   	        request.parse(node);
   	        return request;		    	
		} else if (type.equals("SaveBridgeParametersRequest")) { 
           	SaveBridgeParametersRequest request = new SaveBridgeParametersRequest();
    	    request.parse(node);		
    	    return request;	 	    	
        } else if (type.equals("BrowseRequest")) {
            BrowseRequest request = new BrowseRequest();
            request.parse(node);
            return request;
        } else if (type.equals("TestMimbRequest")) {
            // The element name TestMimbRequest maps to TestRequest.
            TestRequest request = new TestRequest();
            request.parse(node);
            return request;
		} else if (type.equals("RunMimbRequest") 
				|| type.equals("RunMimbExtendedRequest")) {
		    // Both root names parse into the same class, whose toString always writes
		    // RunMimbExtendedRequest.
		    RunMimbExtendedRequest request = new RunMimbExtendedRequest();
		    request.parse(node);
            return request;
		} else {
			return null;
		}		
	}
	
	/**
	 * Parse the request attributes. 
	 * @param element the request root element
	 */
	public void parse(Element element) {
        // Absent attributes read as empty strings, not null.
        this.userIdentity = element.getAttribute("userIdentity");
        this.language = element.getAttribute("language");
	}
		
	/**
	 * Return a string representation of the request. 
	 * @return string version of the request.
	 */
	public abstract String toString();

	/**
	 * Return an XML string representation of the DOM node. 
	 * @param document the XML document
	 * @param element the root element
	 * @return the XML string
	 */
	public String toString(Document document, Element element) {
	 	// A configuration or transform failure is not reported. The result is then whatever
	 	// reached the writer, possibly an empty string.
	 	StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
       
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        
        try {
            transformer = tf.newTransformer();
    	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    
    	    // The whole document is written, not only the element passed in, and the transformer
    	    // adds an XML declaration by default.
    	    DOMSource source = new DOMSource(document);
    	    try {
    			transformer.transform(source, result);
    		} catch (TransformerException e) {
    		}		    
        } catch (TransformerConfigurationException e) {
        }
        return writer.toString();
	}
}
