package MITI.mimb.executable.responses;

import MITI.mimb.executable.MimbExecutable;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An object holding the results of a failed command
 *
 */
public class ErrorResponse extends Response {

	/**
	 * Built locally with no XML, so toXmlString renders it through printTo.
	 */
	public ErrorResponse(MimbExecutable.MIMBReturnCode code) {
		res = code;
	}
	
	public ErrorResponse(String xml, Element elem) {
		super(xml, elem);
		// DOM returns an empty string for a missing attribute. valueOf throws
		// IllegalArgumentException for a name that is not a MIMBReturnCode constant.
		String errorCode = elem.getAttribute("errorCode");
		if ((errorCode != null) && (!errorCode.isEmpty())) {
			res = MimbExecutable.MIMBReturnCode.valueOf(errorCode);
		} else {
			// A missing or empty errorCode falls back to ERROR_EXE.
			res = MimbExecutable.MIMBReturnCode.ERROR_EXE;
		}
	}
	
	/**
	 * Prints the response in XML format, on some XML container.
	 * @param xmlContainer The Node to print to, or null to print to this response's document
	 * @param logs The messages that are desired to write to the log 
	 * @return The response element appended to the container.
	 */
	@Override
	public Element printTo(Node xmlContainer, Collection<LogEvent> logs) {
		Element mainElem
	  	= XmlUtil.appendNewElement((xmlContainer == null) ? document : xmlContainer, null, "MimbErrorResponse");
		mainElem.setAttribute("xmlns", SoapUtil.NS_MIMB_EXE.getUri());
		XmlUtil.addNamespaceAttribute(mainElem, SoapUtil.NS_COMMON);
		XmlUtil.addNamespaceAttribute(mainElem, SoapUtil.NS_MIMB_EXE);

		// The enum name is written here so that the parsing constructor can read it back with
		// valueOf.
		mainElem.setAttribute("errorCode", this.getReturnCode().name());

		Element elemLog = 
			XmlUtil.appendNewElement(mainElem, null, "Log");

		// The Log element is always present, and stays empty when logs is null.
		if (logs != null) {
			for (LogEvent event : logs) {
				printLogEvent(elemLog, event);
			}
		}
		
		return mainElem;
	}
	
	/**
	 * Writes the error response to the buffer
	 */
	@Override
	public void printTo(StringBuffer buf) {
		// The text form carries no detail; the messages appear only in the XML Log.
		buf.append("The tool failed, please check the log");
	}
	
	/**
	 * Returns the error message associated with these logs
	 * @param logs The log events to search
	 * @return The text of the first event at level 1 or 2, or an empty string
	 */
	public static String getErrorMessage(Collection<LogEvent> logs) {
		String ret =  "";
		if (logs != null) {
			// Returns the first level 1 or 2 event in iteration order; later errors are not
			// reported.
			for (LogEvent log : logs) {
				// levels 1 and 2 are the error levels
				if ((log.getLevel() == 2) || (log.getLevel() == 1)) {
					return log.getText();
				}
			}
		}
		return ret;
	}
}
