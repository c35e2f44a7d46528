/*
 * Implements the License client interface over an XML-over-HTTP call. Each operation builds one
 * self-closing request element that carries its data as attributes and posts it to the stored URL
 * through MimbRestUtil.callRestXmlApi. It then checks the returned root element's name in the
 * SoapUtil.NS_LICENSE namespace and copies that element's attributes into a new response object.
 * The static createXmlRequest and parseXmlResponse reach the same builders and parsers, keyed by
 * request class or element name, for callers that handle transport themselves. The only instance
 * state is the endpoint URL, set once in the constructor.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.GetOemLicenseTokenChallengeRequest;
import MITI.sf.client.axis.gen.GetOemLicenseTokenChallengeResponse;
import MITI.sf.client.axis.gen.GetOemLicenseTokenRequest;
import MITI.sf.client.axis.gen.GetOemLicenseTokenResponse;
import MITI.sf.client.axis.gen.GetVersionRequest;
import MITI.sf.client.axis.gen.GetVersionResponse;
import MITI.sf.client.axis.gen.License;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.VerifyOemLicenseTokenRequest;
import MITI.sf.client.axis.gen.VerifyOemLicenseTokenResponse;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LicenseRest implements License {
	/**
	 * Endpoint that every operation posts to; it is assigned only in the constructor.
	 */
	private URL url;

	public LicenseRest(URL url) {
		this.url = url;
	}

	/**
	 * Picks a builder by the request's runtime class; a request of any other type matches none of
	 * the four branches and yields an empty string rather than null.
	 */
	public static String createXmlRequest(Object request) {
		StringBuffer sbXml = new StringBuffer();
		if (request instanceof GetVersionRequest) {
			appendVersionRequest(sbXml, (GetVersionRequest)request);
		}
		else if (request instanceof GetOemLicenseTokenChallengeRequest) {
			appendGetOemLicenseTokenChallengeRequest(sbXml, (GetOemLicenseTokenChallengeRequest)request);
		}
		else if (request instanceof GetOemLicenseTokenRequest) {
			appendOemLicenseTokenRequest(sbXml, (GetOemLicenseTokenRequest)request);
		}
		else if (request instanceof VerifyOemLicenseTokenRequest) {
			appendVerifyOemLicenseTokenRequest(sbXml, (VerifyOemLicenseTokenRequest)request);
		}

		return sbXml.toString();
	}


	/**
	 * Dispatches on the element's local name in the license namespace, then casts response to the
	 * matching class, so a response object of another class throws ClassCastException; an
	 * unrecognized element leaves response untouched.
	 */
	public static void parseXmlResponse(Element elem, Object response) {
		if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "GetVersionResponse")) {
			parseVersionResponse(elem, (GetVersionResponse)response);
		}
		else if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "GetOemLicenseTokenChallengeResponse")) {
			parseTokenChallengeResponse(elem, (GetOemLicenseTokenChallengeResponse)response);
		}
		else if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "GetOemLicenseTokenResponse")) {
			parseOemLicenseTokenResponse(elem, (GetOemLicenseTokenResponse)response);
		}
		else if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "VerifyOemLicenseTokenResponse")) {
			parseVerifyOemLicenseTokenResponse(elem, (VerifyOemLicenseTokenResponse)response);
		}
	}

	private static void appendVersionRequest(StringBuffer sbXml, GetVersionRequest request) {
		sbXml.append("<GetVersionRequest");
		// major and minor are written through getValue() with no escapeXml call; a null major or
		// minor throws NullPointerException here.
		sbXml.append(" major=\""+request.getMajor().getValue()+"\"");
		sbXml.append(" minor=\""+request.getMinor().getValue()+"\"");
		sbXml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sbXml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		// Closes the element as empty, since all data are attributes; the default xmlns places the
		// unprefixed element in the license namespace, while the xsd and xsi prefixes are declared
		// but used by no attribute here.
		sbXml.append(" xmlns=\"http://integration.example/integration/license/5\"/>");
	}
	/**
	 * There is one createRequestXml overload per request type, and the compiler picks it from the
	 * static parameter type, so the instance methods need no instanceof check.
	 */
	private static String createRequestXml(GetVersionRequest request) {
		StringBuffer sbXml = new StringBuffer();
		appendVersionRequest(sbXml, request);
		return sbXml.toString();
	}
	private static void parseVersionResponse(Element elem, GetVersionResponse response) {
		// DOM getAttribute returns an empty string, not null, for an absent attribute, so a reply
		// without patch leaves patch set to "".
		response.setMajor(elem.getAttribute("major"));
		response.setMinor(elem.getAttribute("minor"));
		response.setPatch(elem.getAttribute("patch"));
		response.setMimbVersion(elem.getAttribute("mimbVersion"));
		response.setMimbBuildDate(elem.getAttribute("mimbBuildDate"));
		response.setMimbPatchDate(elem.getAttribute("mimbPatchDate"));
	}
	@Override
	public GetVersionResponse getVersion(GetVersionRequest request) throws RemoteException, MimbAgentFault {
		String sXml = 	createRequestXml(request);

		Document docResp = MimbRestUtil.callRestXmlApi(url, sXml);
		Element elem = docResp.getDocumentElement();
		// A root element of any other name or namespace yields null instead of an exception, so
		// callers must check for null.
		if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "GetVersionResponse")) {
			GetVersionResponse response = new GetVersionResponse();
			parseVersionResponse(elem, response);
			return response;
		}
		return null;
	}


	private static void appendGetOemLicenseTokenChallengeRequest(StringBuffer sbXml, GetOemLicenseTokenChallengeRequest request) {
		sbXml.append("<GetOemLicenseTokenChallengeRequest");
		// escapeXml keeps a quote, ampersand or angle bracket in the token from ending the
		// attribute early or breaking the element.
		sbXml.append(" oemPartnerToken=\""+XmlUtil.escapeXml(request.getOemPartnerToken())+"\"");
		sbXml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sbXml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sbXml.append(" xmlns=\"http://integration.example/integration/license/5\"/>");
	}
	private static String createRequestXml(GetOemLicenseTokenChallengeRequest request) {
		StringBuffer sbXml = new StringBuffer();
		appendGetOemLicenseTokenChallengeRequest(sbXml, request);
		return sbXml.toString();
	}
	public static void parseTokenChallengeResponse(Element elem, GetOemLicenseTokenChallengeResponse response) {
		// Reads only the challenge attribute; if it is absent, the challenge becomes "".
		response.setChallenge(elem.getAttribute("challenge"));
	}
	/**
	 * Sends the partner token and returns the challenge, or null when the reply root is not
	 * GetOemLicenseTokenChallengeResponse.
	 */
	@Override
	public GetOemLicenseTokenChallengeResponse getOemLicenseTokenChallenge(GetOemLicenseTokenChallengeRequest request) throws RemoteException, MimbAgentFault {
		String sXml = 	createRequestXml(request);

		Document docResp = MimbRestUtil.callRestXmlApi(url, sXml);
		Element elem = docResp.getDocumentElement();
		if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "GetOemLicenseTokenChallengeResponse")) {
			GetOemLicenseTokenChallengeResponse response = new GetOemLicenseTokenChallengeResponse();
			parseTokenChallengeResponse(elem, response);
			return response;
		}
		return null;
	}


	/**
	 * Sends the caller-supplied challengeResponse together with the partner token; nothing in this
	 * class derives challengeResponse from an earlier challenge, so the caller carries values
	 * between the calls.
	 */
	private static void appendOemLicenseTokenRequest(StringBuffer sbXml, GetOemLicenseTokenRequest request) {
		sbXml.append("<GetOemLicenseTokenRequest");
		sbXml.append(" challengeResponse=\""+XmlUtil.escapeXml(request.getChallengeResponse())+"\"");
		sbXml.append(" oemPartnerToken=\""+XmlUtil.escapeXml(request.getOemPartnerToken())+"\"");
		sbXml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sbXml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sbXml.append(" xmlns=\"http://integration.example/integration/license/5\"/>");
	}
	private static String createRequestXml(GetOemLicenseTokenRequest request) {
		StringBuffer sbXml = new StringBuffer();
		appendOemLicenseTokenRequest(sbXml, request);
		return sbXml.toString();
	}
	private static void parseOemLicenseTokenResponse(Element elem, GetOemLicenseTokenResponse response) {
		// The attribute name matches the temporaryLicenseToken that
		// appendVerifyOemLicenseTokenRequest sends, and the caller passes the value on.
		response.setTemporaryLicenseToken(elem.getAttribute("temporaryLicenseToken"));
	}
	@Override
	public GetOemLicenseTokenResponse getOemLicenseToken(GetOemLicenseTokenRequest request) throws RemoteException, MimbAgentFault {
		String sXml = 	createRequestXml(request);

		Document docResp = MimbRestUtil.callRestXmlApi(url, sXml);
		Element elem = docResp.getDocumentElement();
		if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "GetOemLicenseTokenResponse")) {
			GetOemLicenseTokenResponse response = new GetOemLicenseTokenResponse();
			parseOemLicenseTokenResponse(elem, response);
			return response;
		}
		return null;
	}



	private static void appendVerifyOemLicenseTokenRequest(StringBuffer sbXml, VerifyOemLicenseTokenRequest request) {
		sbXml.append("<VerifyOemLicenseTokenRequest");
		sbXml.append(" temporaryLicenseToken=\""+XmlUtil.escapeXml(request.getTemporaryLicenseToken())+"\"");
		sbXml.append(" oemPartnerToken=\""+XmlUtil.escapeXml(request.getOemPartnerToken())+"\"");
		sbXml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sbXml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sbXml.append(" xmlns=\"http://integration.example/integration/license/5\"/>");
	}
	private static String createRequestXml(VerifyOemLicenseTokenRequest request) {
		StringBuffer sbXml = new StringBuffer();
		appendVerifyOemLicenseTokenRequest(sbXml, request);
		return sbXml.toString();
	}
	private static void parseVerifyOemLicenseTokenResponse(Element elem, VerifyOemLicenseTokenResponse response) {
		// Only oemPartnerToken is read from the reply; the temporary token sent in the request is
		// not copied into the response.
		response.setOemPartnerToken(elem.getAttribute("oemPartnerToken"));
	}
	/**
	 * Returns null rather than throwing when the root element does not match
	 * VerifyOemLicenseTokenResponse.
	 */
	@Override
	public VerifyOemLicenseTokenResponse verifyOemLicenseToken(VerifyOemLicenseTokenRequest request) throws RemoteException, MimbAgentFault {
		String sXml = 	createRequestXml(request);

		Document docResp = MimbRestUtil.callRestXmlApi(url, sXml);
		Element elem = docResp.getDocumentElement();
		if (XmlUtil.isElementNode(elem, SoapUtil.NS_LICENSE, "VerifyOemLicenseTokenResponse")) {
			VerifyOemLicenseTokenResponse response = new VerifyOemLicenseTokenResponse();
			parseVerifyOemLicenseTokenResponse(elem, response);
			return response;
		}
		return null;
	}
}
