/*
 * Adapts the DataQuality interface to a REST XML API. A request object becomes a small XML string,
 * that string and a file are posted as multipart parts through MimbRestUtil to the stored URL, and
 * the returned document element is read back into a response object. The static createXmlRequest
 * and parseXmlResponse dispatch on the request type or the response element name, so other code
 * can build and read these messages without an instance.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.DataQuality;
import MITI.sf.client.axis.gen.ExportSemanticTypesRequest;
import MITI.sf.client.axis.gen.ExportSemanticTypesResponse;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.util.XmlUtil;
import MITI.util.rest.RestUtil;
import MITI.util.xml.SoapUtil;

import java.io.File;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

public class DataQualityRest implements DataQuality
{
	private URL url;

	public DataQualityRest(URL url)
	{
		this.url = url;
	}

	/**
	 * Returns null for any request that is not an ExportSemanticTypesRequest, so callers must
	 * handle an unrecognised type.
	 */
	public static String createXmlRequest(Object request)
	{
		if (request instanceof ExportSemanticTypesRequest)
			return createRequestXml((ExportSemanticTypesRequest) request);
		return null;
	}

	public static void parseXmlResponse(Element element, Object response)
	{
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "ExportSemanticTypesResponse"))
			parseExportSemanticTypesResponse(element, (ExportSemanticTypesResponse) response);
	}

	/**
	 * Emits only the empty root element with its namespace declarations. No field of the request
	 * is written, including the file path; updateSemanticTypes sends the file as a separate part.
	 */
	private static String createRequestXml(ExportSemanticTypesRequest request)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<ExportSemanticTypesRequest");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append("/>");
		return buffer.toString();
	}

	private static void parseExportSemanticTypesResponse(Element element, ExportSemanticTypesResponse response)
	{
		LogType log = new LogType();
		// Only the first child element of the response is read as the log. The log is attached
		// only when it holds at least one message, so an empty log leaves the response's log
		// unset.
		LogRest.parseLog(XmlUtil.getFirstElement(element), log);
		if (log.getMessage() != null && log.getMessage().length > 0)
			response.setLog(log);
	}

	/**
	 * Sends the file named by the request's path as a UTF-8 text/plain part next to the XML.
	 * Unlike the FileAccessRest calls, the returned root is parsed without checking its element
	 * name.
	 */
	@Override
	public ExportSemanticTypesResponse updateSemanticTypes(ExportSemanticTypesRequest request) throws RemoteException, MimbAgentFault
	{
		// Create the parameters
		File file = new File(request.getFilePath());
		String xmlRequest = createRequestXml(request);
		List<RestUtil.Parameter> parameters = new LinkedList<RestUtil.Parameter>();
		parameters.add(new RestUtil.Parameter("XmlRequest", xmlRequest));
		parameters.add(new RestUtil.FileParameter("File", file, "UTF-8", "text/plain"));

		// Call the XML API
		Element element = MimbRestUtil.callRestXmlApi(url, parameters).getDocumentElement();
		ExportSemanticTypesResponse response = new ExportSemanticTypesResponse();
		parseExportSemanticTypesResponse(element, response);
		return response;
	}
}
