/*
 * Holds the result of a run, either built from a return code or wrapped around a parsed XML
 * element. It prints as a RunMimbResponse element whose Log child holds one Message per log event.
 * Its text form writes nothing.
 */
package MITI.mimb.executable.responses;

import MITI.mimb.executable.MimbExecutable;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An object holding the results of a command
 *
 */
public class RunMimbResponse extends Response {

	/**
	 * Only the return code is set. Document and XML text stay null until toXmlString builds them.
	 */
	public RunMimbResponse(MimbExecutable.MIMBReturnCode code) {
		res = code;
	}
	
	/**
	 * Language and userIdentity are taken from the element by Response, but no return code is set,
	 * so getReturnCode returns null.
	 */
	public RunMimbResponse(String xml, Element elem) {
		super(xml, elem);
	}
	
	@Override
	public Element printTo(Node xmlContainer, Collection<LogEvent> logs) {
		Element mainElem
	  	= XmlUtil.appendNewElement((xmlContainer == null) ? document : xmlContainer, null, "RunMimbResponse");
		mainElem.setAttribute("xmlns", SoapUtil.NS_MIMB_EXE.getUri());
		XmlUtil.addNamespaceAttribute(mainElem, SoapUtil.NS_COMMON);
		XmlUtil.addNamespaceAttribute(mainElem, SoapUtil.NS_MIMB_EXE);

		Element elemLog = 
			XmlUtil.appendNewElement(mainElem, null, "Log");

		// With null logs, an empty Log element is still written.
		if (logs != null) {
			for (LogEvent event : logs) {
				printLogEvent(elemLog, event);
			}
		}
		
		return mainElem;
	}
	
	/**
	 * Nothing is written to the buffer for this response
	 */
	@Override
	public void printTo(StringBuffer buf) {

	}
}
