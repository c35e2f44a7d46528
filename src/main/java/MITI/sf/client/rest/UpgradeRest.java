/*
 * Implements the Upgrade client interface. It sends one UpgradeRequest element naming a file
 * handle to the stored URL through MimbRestUtil.callRestXmlApi and turns the reply into an
 * UpgradeResponse whose log is filled by LogRest.parseLog. The static createXmlRequest and
 * parseXmlResponse expose the same builder and parser for callers that handle transport
 * themselves.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.Upgrade;
import MITI.sf.client.axis.gen.UpgradeRequest;
import MITI.sf.client.axis.gen.UpgradeResponse;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpgradeRest implements Upgrade {
	private URL url;

	public UpgradeRest(URL url) {
		this.url = url;
	}

	/**
	 * Any request other than an UpgradeRequest yields null here, whereas
	 * LicenseRest.createXmlRequest yields an empty string in the same case.
	 */
	public static String createXmlRequest(Object request) {
		if (request instanceof UpgradeRequest) {
			return createRequestXml((UpgradeRequest)request);
		}
		return null;
	}


	public static void parseXmlResponse(Element elem, Object response) {
		if (XmlUtil.isElementNode(elem, SoapUtil.NS_UPGRADE, "UpgradeResponse")) {
			parseUpgradeResponse(elem, (UpgradeResponse)response);
		}
	}

	private static String createRequestXml(UpgradeRequest request) {
		StringBuffer sbXml = new StringBuffer();
		sbXml.append("<UpgradeRequest");
		// escapeXml keeps quotes or ampersands in the handle from breaking the attribute.
		sbXml.append(" fileHandle=\""+XmlUtil.escapeXml(request.getFileHandle())+"\"");
		sbXml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sbXml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sbXml.append(" xmlns=\"http://integration.example/integration/upgrade/5\"/>");
		return sbXml.toString();
	}
	
	private static void parseUpgradeResponse(Element elem, UpgradeResponse response) {
		LogType log = new LogType();
		// The log is read from the element that XmlUtil.getFirstElement returns for the response
		// and is kept only when parseLog filled at least one message; a null or empty message
		// array leaves the response's log unset.
		LogRest.parseLog(XmlUtil.getFirstElement(elem), log);
		if (log.getMessage() != null && log.getMessage().length > 0) {
			response.setLog(log);
		}
	}

	@Override
	public UpgradeResponse upgrade(UpgradeRequest request)
			throws RemoteException, MimbAgentFault {
		String sXml = 	createRequestXml(request);

		Document docResp = MimbRestUtil.callRestXmlApi(url, sXml);
		Element elem = docResp.getDocumentElement();
		// A root element of any other name or namespace yields null instead of an exception.
		if (XmlUtil.isElementNode(elem, SoapUtil.NS_UPGRADE, "UpgradeResponse")) {
			UpgradeResponse response = new UpgradeResponse();
			parseUpgradeResponse(elem, response);
			return response;
		}
		return null;
	}

}
