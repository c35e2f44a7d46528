package MITI.mimb.executable.requests;

import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.XmlUtil;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A browse request.
 *
 */
public class BrowseRequest extends BridgeRunRequest {
    
    protected boolean isExport; /* the direction of the bridge */
    protected String browseParameterIdentifier; /* the parameter identifier */
    protected String browseFile; /* the browse file to use */
    protected String logLevel; /* the log level */
    protected MIRValidationLevel.Enum validationLevel; /* the metamodel validation level to use */

	/**
	 * Create a new object.
	 */
	public BrowseRequest() {
		isExport = false;
        browseParameterIdentifier = "";
        browseFile = "";
        logLevel = "";
        // validationLevel is neither parsed nor serialized, so it keeps this default unless the
        // setter is called.
        validationLevel = MIRValidationLevel.getDefaultLevel();
	}
	
	/**
	 * Parse the request portion of the XML.
	 */
    @Override
	public void parse(Element node) {
		// The base parse must run first: it reads the bridge attributes and BridgeParameter
		// children from this same element.
		super.parse(node);
		// Any value other than the exact "EXPORT" means import, including an absent attribute or
		// "export".
		isExport = node.getAttribute("direction").equals("EXPORT");
		browseParameterIdentifier = node.getAttribute("browseParameterIdentifier");
		browseFile = node.getAttribute("file");
		logLevel = node.getAttribute("logLevel");
	}

    /**
     * Serialize the browse session information to the XML document and node.
     */
    @Override
    protected void serialize(Document document, Element element) {
        // The base attributes and bridge parameters go first, then the browse attributes are added
        // to the same element.
        super.serialize(document, element);
        // A false flag is written as IMPORT, so an absent or unrecognised direction comes back as
        // IMPORT.
        element.setAttribute("direction", (isExport ? "EXPORT" : "IMPORT"));
        element.setAttribute("browseParameterIdentifier", browseParameterIdentifier);
        element.setAttribute("file", browseFile);
        element.setAttribute("logLevel", logLevel);
    }
    
	/**
	 * Return the isExport flag.
	 */
	public boolean isExport() {
	    return isExport;
	}
	
	/**
	 * Set the export bridge flag.
	 */
	public void setIsExport(boolean exportBridge) {
	    this.isExport = exportBridge;
	}
	
	/**
	 * Return the browse_parameter_identifier value.
	 */
	public String getBrowseParameterIdentifier() {
	    return browseParameterIdentifier;
	}

	/**
	 * Set the browse_parameter_identifier value.
	 */
	public void setBowseParameterIdentifier(String clientSpecifiedText) {
	    this.browseParameterIdentifier = clientSpecifiedText;
	}

	/**
	 * Return the browse data file name.
	 */
	public String getBrowseFile() {
	    return browseFile;
	}
	
	/**
	 * Set the browse data file name.
	 */
	public void setBrowseFile(String clientSpecifiedText) {
	    this.browseFile = clientSpecifiedText;
	}

    /**
	 * Return the log level.
	 */
	public String getLogLevel() {
	    return logLevel;
	}
	
	/**
	 * Set the logging level.
	 */
	public void setLogLevel(String logLevel) {
	    this.logLevel = logLevel;
	}

	/**
	 * Set the metamodel validation level.
	 */
	public void setValidationLevel(MIRValidationLevel.Enum validationLevel) {
	    this.validationLevel = validationLevel;
	}
	
    /**
	 * Return the metamodel validation level.
	 */
    public MIRValidationLevel.Enum getValidationLevel() {
        return validationLevel;
    }

	/**
	 * Return a string representation of the browse.
	 */
    @Override
    public String toString() {
        // If no document builder can be configured, the exception text is returned instead of XML.
        // Callers cannot assume the result parses.
        Document document;
        try {
            document = XmlUtil.getDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            return e.toString();
        }
        Element element = document.createElement("BrowseRequest");
        document.appendChild(element);
        // This calls the override, so the bridge identifier, display name, log flag and parameters
        // are included.
        serialize(document, element);
        return toString(document, element);       
    }
}
