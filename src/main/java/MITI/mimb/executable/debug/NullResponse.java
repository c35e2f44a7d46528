/*
 * Appends a NullResponse element under the given parent, or under the inherited document when the
 * parent is null. The element declares the MIMB executable namespace both as the default and under
 * its prefix. It holds a warning text and a Log child with one entry per event, written by
 * printLogEvent. The StringBuffer form writes nothing.
 */
package MITI.mimb.executable.debug;

import MITI.mimb.executable.responses.Response;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used when the response was null
 */
public class NullResponse extends Response {
	@Override
	public void printTo(StringBuffer strbuf) {
		// Not used
	}
	
	@Override
	public Element printTo(Node parentElement, Collection<LogEvent> logEvents) {
		if (parentElement == null) {
			parentElement = document;
		}

		Element nullResponse = XmlUtil.appendNewElement(parentElement, null, "NullResponse");
		
		// Add name space
		nullResponse.setAttribute("xmlns", SoapUtil.NS_MIMB_EXE.getUri());
		nullResponse.setAttribute("xmlns:"+SoapUtil.NS_MIMB_EXE.getPrefix(), SoapUtil.NS_MIMB_EXE.getUri());
		nullResponse.setTextContent("MIMB received a null response, there is probably something wrong. Please check the log.");
		
		// Add logEvents
		Element logNode = XmlUtil.appendNewElement(nullResponse, null, "Log");
		// A null collection leaves the Log element empty, but it is still present.
		if (logEvents != null)
		{
			for (LogEvent event : logEvents) 
			{
				printLogEvent(logNode, event);
			}
		}		
		
		return nullResponse;
	}
}
