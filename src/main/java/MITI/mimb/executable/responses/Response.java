package MITI.mimb.executable.responses;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.mimb.executable.MimbExecutable;
import MITI.server.services.common.LogEvent;
import MITI.util.DateUtil;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.xml.SoapUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A Response object, parsed from XML or built to be printed as XML.
 *
 */
public abstract class Response
{
	/**
	 * Set only by subclasses. Parsed RunMimbResponse and SaveBridgeParametersResponse leave it
	 * null.
	 */
	protected MimbExecutable.MIMBReturnCode res;
	protected Document document;
	protected Element element;
	/**
	 * Once xml is non-null, toXmlString returns it unchanged and never prints again.
	 */
	protected String xml;
	
	protected String language;
	protected String userIdentity;

	/**
	 * Protected default class constructor
	 */
	protected Response() {}

	/**
	 * Protected class constructor from a parsed response
	 * @param xml The XML string of the response
	 * @param root The root element of the response
	 */
	protected Response(String xml, Element root) {
		this.xml = xml;
		this.element = root;
		// getAttribute yields an empty string, not null, when the attribute is absent.
		this.language = this.element.getAttribute("language");
		this.userIdentity = this.element.getAttribute("userIdentity");
	}
	
	/**
	 * Returns the result of the command
	 * @return The return code
	 */
	public MimbExecutable.MIMBReturnCode getReturnCode() {
		return res;
	}

	/**
	 * Parses the response from an XML string
	 * @param xml The XML string to parse
	 * @param parent The parent logger
	 * @return The parsed response, or null
	 */
	public static Response parse(String xml, MIRLogger parent) {
		Document document;
		try {
			// Any parse failure returns null. A configuration error is logged as a parser-init
			// message, while SAX and I/O errors go only to the debug log.
			document = MIRBridgeLib.parseXmlString(xml, parent);
		} catch (ParserConfigurationException e) {
			MIRSDK.XML_PARSER_INIT.log(parent, e, e.getMessage());
			return null;
		} catch (SAXException e) {
			BLIB.DBG_DEBUG.log(parent, e.toString());
			return null;
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(parent, e.toString());
			return null;
		}

		return parse(document.getDocumentElement(), xml, parent);
	}
		
	/**
	 * Parses the response from its root element
	 * @param rootElement The root element of the response
	 * @param xml The XML string the element was parsed from
	 * @param parent The parent logger
	 * @return The parsed response, or null
	 */
	public static Response parse(Element rootElement, String xml, MIRLogger parent) {
		if (rootElement == null) {
			BLIB.DBG_DEBUG.log(parent, "MIMB failed with no response");
			return null;
		} else if (rootElement.getNodeName().equals("MimbErrorResponse")) {
			return new ErrorResponse(xml, rootElement);
		} else {
			BLIB.DBG_DEBUG.log(parent, "MIMB completed successfully");
		}

		// An unrecognized root name is logged as successful and then returns null.
		if (rootElement.getNodeName().equals("GetBridgeInformationResponse")) {
			return new BridgeInformationResponse(xml, rootElement);
		} else if (rootElement.getNodeName().equals("RunMimbResponse")) {
			return new RunMimbResponse(xml, rootElement);
		} else if (rootElement.getNodeName().equals("SaveBridgeParametersResponse")) {
			return new SaveBridgeParametersResponse(xml, rootElement);
		}
		return null;
	}
	
	/**
	 * Prints the response in XML format, on some XML container.
	 * @param xmlContainer The Node to print to, or null to print to this response's document
	 * @param logs The messages that are desired to write to the log 
	 * @return The response element appended to the container.
	 */
	public abstract Element printTo(Node xmlContainer, Collection<LogEvent> logs);

	public abstract void printTo(StringBuffer buffer);

	/**
	 * Each event becomes a Message in the common namespace. threadId and stackTrace are written
	 * only when non-null, and the timestamp is in UTC.
	 */
	protected void printLogEvent(Element elemLog, LogEvent event) {
		Element msgInfo = addChildElement(elemLog, SoapUtil.NS_COMMON, "Message");
		if (event.getThreadId() != null) {
			msgInfo.setAttribute("threadId", event.getThreadId());
		}
		
		msgInfo.setAttribute("type", MessageLiteral.convertLevelToText(event.getLevel()));
		msgInfo.setAttribute("code", event.getCode());
		msgInfo.setAttribute("timestamp", DateUtil.formatUtcDate(event.getTime()));
		
		if (event.getStackTrace() != null) {
			msgInfo.setAttribute("stackTrace", event.getStackTrace());
		}
		
		XmlUtil.setElementValue(msgInfo, event.getText());
	}
	
	/**
	 * Print this info as an XML string
	 * @return The XML string, or null if no document could be created
	 */
	public String toXmlString(Collection<LogEvent> logs) {
		// The first call builds and caches the XML. Later calls ignore their logs argument, and
		// parsed responses return their original text.
		if (xml == null) {
			try {
				document = XmlUtil.getDocumentBuilder().newDocument();
			} catch (ParserConfigurationException ex) {
				return null;
			}
			
			// document must be assigned before this call, because printTo appends into it.
			element = printTo(document, logs);
			xml = toString(element);
		}
		
		return xml;
	}
	
	/**
	 * Serializes the whole owner document, not just e. Transformer errors are ignored, so the
	 * result may be partial or empty.
	 */
	public static String toString(Element e) {
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult( writer );
		TransformerFactory factory = TransformerFactory.newInstance();
		try {
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource( e.getOwnerDocument() );
			try {
				transformer.transform(source, result);
			} catch (TransformerException ex) {
			}
		} catch (TransformerConfigurationException ex) {
		}
		return writer.toString();
	}
	
	/**
	 * Adds a child to a parent element
	 * @param parent The parent to add to
	 * @param namespace The namespace of the child
	 * @param childName The name of the child to add
	 * @return The child element added.
	 */
	private Element addChildElement(Node parent, XmlUtil.NsName namespace, String childName) {
		return XmlUtil.appendNewElement(parent, namespace, childName);
	}

	public String getUserIdentity() {
		return userIdentity;
	}
	
	public void setUserIdentity(String ident) {
		userIdentity = ident;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String lang) {
		language = lang;
	}
}
