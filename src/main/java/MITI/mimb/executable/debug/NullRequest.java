/*
 * Supplies printable content for the request log when there is no request: parse does nothing, and
 * toString builds a one-element document whose NullRequest root carries a warning text, then
 * serializes it through the Request base.
 */
package MITI.mimb.executable.debug;

import MITI.mimb.executable.requests.Request;
import MITI.util.XmlUtil;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used when the request was null
 */
public class NullRequest extends Request {
	@Override
	public void parse(Element element) {
	}

	@Override
	public String toString() {
		String xml = null;
		
		try {
			Document document = XmlUtil.getDocumentBuilder().newDocument();
			Element current = document.createElement("NullRequest");
			document.appendChild(current);
			
			current.setTextContent("MIMB was called with a null request, there is probably something wrong. Please check the log.");
	
			xml = super.toString(document, current);
		} catch (ParserConfigurationException e) {
			// If no builder is available, the exception text is returned in place of XML.
			xml = e.toString();
		}
		
		return xml;
	}
}
