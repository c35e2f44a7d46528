package MITI.mimb.executable.requests;

import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.XmlUtil;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A run MIMB Extended Request.
 */
public class RunMimbExtendedRequest extends Request {

    /**
     * Both stay null until parse finds an Import or Export child, or a setter is called. serialize
     * uses both without a null check.
     */
    private BridgeRunRequest importRequest; /* the import request */
    private BridgeRunRequest exportRequest; /* the export request */
	private MIRValidationLevel.Enum validationLevel; /* the validation level */
	private String commandLineFile; /* the command line file name */
	private String logLevel; /* the log level */
	/**
	 * Kept as the raw attribute text and passed through unchanged.
	 */
	private String resetCache; /* the reset cache flag */

	/**
	 * Create a new object.
	 */
	public RunMimbExtendedRequest() {
	    // parse replaces this with whatever getByName returns for the attribute, even when the
	    // attribute is absent.
	    validationLevel = MIRValidationLevel.BASIC;
	    commandLineFile = "";
	    logLevel = "";
	    resetCache = "";
	}

	/**
	 * Set the import request.
	 */
	public void setImportRequest(BridgeRunRequest value) {
	    importRequest = value;
	}

	/**
	 * Return the import request.
	 */
	public BridgeRunRequest getImportRequest() {
	    return importRequest;
	}

	/**
	 * Set the export request.
	 */
	public void setExportRequest(BridgeRunRequest value) {
	    exportRequest = value;
	}

	/**
	 * Return the export request.
	 */
	public BridgeRunRequest getExportRequest() {
	    return exportRequest;
	}

	/**
	 * Return the validation level for this run Mimb request.
	 */
	public MIRValidationLevel.Enum getValidationLevel() {
	    return validationLevel;
	}
	
	/**
	 * Set the metamodel validation level to use.
	 */
	public void setValidationLevel(MIRValidationLevel.Enum level) {
	    validationLevel = level;
	}

    /**
     * Set the command line file.
     */
    public void setCommandLineFile(String value) {
        commandLineFile = value;
    }

    /**
     * Return the command line file name.
     */
    public String getCommandLineFile() {
        return commandLineFile;
    }

	/**
	 * Set the logging level.
     */
    public void setLogLevel(String value) {
        logLevel = value;
    }

    /**
     * Return the log level.
     */
    public String getLogLevel() {
        return logLevel;
    }

    /**
     * Return the state of the reset cache flag.
     */
    public String getResetCache() {
        return resetCache;
    }

    /**
     * Set the reset cache flag.
     */
    public void setResetCache(String value) {
        resetCache = value;
    }

    /**
     * Parse the XML node into a RunMimbExtendedRequest.
     */
    @Override
    public void parse(Element element) {
        super.parse(element);
        commandLineFile = element.getAttribute("commandLineFile");
        validationLevel = MIRValidationLevel.getByName(element.getAttribute("validationLevel"));
        logLevel = element.getAttribute("logLevel");
        resetCache = element.getAttribute("resetCache");
        // Children are read in document order. A later Import or Export replaces an earlier one,
        // and other element names are ignored.
        for (Element child : (ArrayList<Element>) (ArrayList) XmlUtil.getChildElements(element)) {
            String type;
            // Same local-name fallback as decodeXmlRequest, so prefixed and unprefixed children
            // both match.
            if (child.getLocalName() == null) {
                type = child.getTagName();
            } else {
                type = child.getLocalName();
            }
            if (type.equals("Import")) {
                importRequest = new BridgeRunRequest();
                // Each side is parsed by BridgeRunRequest, so an Import or Export element carries
                // its own bridge identifier, parameters, log flag and user identity.
                importRequest.parse(child);
            } else if (type.equals("Export")) {
                exportRequest = new BridgeRunRequest();
                exportRequest.parse(child);
            }
        }
    }

    /**
     * Serialize the MIMB bridges run request to the XML document and node.
     */
    protected void serialize(Document document, Element element) {
        // language is written only on this root element, because the nested bridge requests write
        // userIdentity but not language.
        element.setAttribute("userIdentity", this.userIdentity);
        element.setAttribute("validationLevel", this.validationLevel.getName());
        element.setAttribute("language", this.language);
        element.setAttribute("commandLineFile", this.commandLineFile);
        element.setAttribute("logLevel", this.logLevel);
        element.setAttribute("resetCache", this.resetCache);

        // These child names match the ones parse looks for, so the output can be parsed back into
        // the same pair.
        Element importNode = document.createElement("Import");
        element.appendChild(importNode);
        importRequest.serialize(document, importNode);

        Element exportNode = document.createElement("Export");
        element.appendChild(exportNode);
        exportRequest.serialize(document, exportNode);
    }

    /**
     * Return a string representation of the request. 
     * @return string version of the request.
     */
    @Override
    public String toString() {
        Document document;
        try {
            document = XmlUtil.getDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            return e.toString();
        }
        // This root name is written even for a request parsed from RunMimbRequest.
        Element element = document.createElement("RunMimbExtendedRequest");
        document.appendChild(element);
        serialize(document, element);
        return toString(document, element);		
    }
}
