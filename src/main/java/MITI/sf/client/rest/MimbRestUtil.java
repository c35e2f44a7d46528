package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.util.XmlUtil;
import MITI.util.rest.RestUtil;
import MITI.util.xml.SoapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Calls of the XML API of a MIMB agent: each request is a multipart/form-data POST whose part XmlRequest holds the
 * XML request, and each reply is an XML document. A MimbAgentFault reply (in the common namespace) is thrown as a
 * MimbAgentFault, a MimbErrorResponse reply as a MimbErrorResponse, and a failed connection as a RemoteException
 * caused by the I/O exception.
 */
public final class MimbRestUtil
{
	private MimbRestUtil()
	{
	}

	public static Document callRestXmlApi(URL url, String xmlRequest) throws RemoteException
	{
		List<RestUtil.Parameter> parameters = new ArrayList<RestUtil.Parameter>();
		parameters.add(new RestUtil.Parameter("XmlRequest", xmlRequest));
		return callRestXmlApi(url, parameters);
	}

	public static Document callRestXmlApi(URL url, List<RestUtil.Parameter> parameters) throws RemoteException
	{
		Document document = null;
		int responseCode;
		try
		{
			HttpURLConnection connection = RestUtil.postMultipart(url, parameters);
			try
			{
				responseCode = connection.getResponseCode();
				InputStream in = (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) ? connection.getInputStream() : connection.getErrorStream();
				if (in != null)
				{
					try (InputStream stream = in)
					{
						document = XmlUtil.getDocumentBuilder().parse(stream);
					}
				}
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (IOException | SAXException | ParserConfigurationException | GeneralSecurityException e)
		{
			throw new RemoteException(url + ": " + e.getMessage(), e);
		}

		if (document == null)
			throw new RemoteException(url + ": HTTP " + responseCode);
		Element root = document.getDocumentElement();
		if (XmlUtil.isElementNode(root, SoapUtil.NS_COMMON, "MimbAgentFault"))
			throw new MimbAgentFault(XmlUtil.getNonNullElementValue(root));
		if (XmlUtil.isElementNode(root, SoapUtil.NS_MIMB_EXE, "MimbErrorResponse"))
		{
			LogType log = new LogType();
			LogRest.parseLog(XmlUtil.getFirstElement(root, SoapUtil.NS_MIMB_EXE, "Log"), log);
			throw new MimbErrorResponse(root.getAttribute("errorCode"), log);
		}
		if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
			throw new RemoteException(url + ": HTTP " + responseCode);
		return document;
	}
}
