package MITI.mimb.executable.responses;

import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An object holding the results of a saveBridgeParameters command
 *
 */
public class SaveBridgeParametersResponse extends RunMimbResponse {

	/**
	 * Only a parsed constructor exists, so res stays null.
	 */
	public SaveBridgeParametersResponse(String xml, Element elem) {
		super(xml, elem);
	}
	
	@Override
	public Element printTo(Node xmlContainer, Collection<LogEvent> logs) {
		// Unlike the parent class, the root is created in the NS_MIMB_EXE namespace and has no Log
		// element; logs is ignored.
		Element mainElem
	  	= XmlUtil.appendNewElement((xmlContainer == null) ? document : xmlContainer, SoapUtil.NS_MIMB_EXE, "SaveBridgeParametersResponse");
		XmlUtil.addNamespaceAttribute(mainElem, SoapUtil.NS_MIMB_EXE);
		
		return mainElem;
	}
	
	/**
	 * Nothing is written to the buffer for this response
	 */
	@Override
	public void printTo(StringBuffer buf) {
	}
}
