/*
 * Implements the FileAccess temporary-file operations over a REST XML API bound to one URL. Each
 * operation pairs a private createRequestXml overload with a parse method. The overload writes a
 * single request element with escaped attributes under the fileaccess default namespace. The parse
 * method copies attributes or text from the returned root into a response object. The public
 * methods send that XML through MimbRestUtil, either alone or as a multipart part beside file
 * data, and return null when the root is not the expected response element. The static
 * createXmlRequest and parseXmlResponse reuse the same builders and parsers by dispatching on type
 * or element name.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.AppendTemporaryFileResponse;
import MITI.sf.client.axis.gen.AppendTemporaryFileType;
import MITI.sf.client.axis.gen.DataEncodingType;
import MITI.sf.client.axis.gen.DeleteTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.DeleteTemporaryDirectoryResponse;
import MITI.sf.client.axis.gen.DeleteTemporaryFileRequest;
import MITI.sf.client.axis.gen.DeleteTemporaryFileResponse;
import MITI.sf.client.axis.gen.FileAccess;
import MITI.sf.client.axis.gen.FileItemType;
import MITI.sf.client.axis.gen.FileItemTypeDirectoryContent;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryResponse;
import MITI.sf.client.axis.gen.GenerateTemporaryFileRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryFileResponse;
import MITI.sf.client.axis.gen.GetTemporaryFileContentRequest;
import MITI.sf.client.axis.gen.GetTemporaryFileContentType;
import MITI.sf.client.axis.gen.ListTemporaryFilesRequest;
import MITI.sf.client.axis.gen.ListTemporaryFilesResponse;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.UploadTemporaryFileRequest;
import MITI.sf.client.axis.gen.UploadTemporaryFileResponse;
import MITI.util.XmlUtil;
import MITI.util.rest.RestUtil;
import MITI.util.xml.SoapUtil;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class FileAccessRest implements FileAccess
{
	/**
	 * Endpoint that every call made through this instance posts to; it is set only by the
	 * constructor.
	 */
	private URL url;

	public FileAccessRest(URL url)
	{
		this.url = url;
	}

	/**
	 * Picks the builder by runtime type and returns null for any other type. The append builder is
	 * called here with valueIncluded true, so its text value is embedded in the XML body.
	 * appendTemporaryFile itself passes false and sends the value as a separate part.
	 */
	public static String createXmlRequest(Object request)
	{
		if (request instanceof GenerateTemporaryFileRequest)
			return createRequestXml((GenerateTemporaryFileRequest) request);

		if (request instanceof GenerateTemporaryDirectoryRequest)
			return createRequestXml((GenerateTemporaryDirectoryRequest) request);

		if (request instanceof DeleteTemporaryFileRequest)
			return createRequestXml((DeleteTemporaryFileRequest) request);

		if (request instanceof DeleteTemporaryDirectoryRequest)
			return createRequestXml((DeleteTemporaryDirectoryRequest) request);

		if (request instanceof AppendTemporaryFileType)
			return createRequestXml((AppendTemporaryFileType) request, true);

		if (request instanceof UploadTemporaryFileRequest)
			return createRequestXml((UploadTemporaryFileRequest) request, true);

		if (request instanceof GetTemporaryFileContentRequest)
			return createRequestXml((GetTemporaryFileContentRequest) request);

		if (request instanceof ListTemporaryFilesRequest)
			return createRequestXml((ListTemporaryFilesRequest) request);

		return null;
	}

	/**
	 * Chooses the parser from the element's namespace and local name, then casts the response
	 * argument to the matching type. An object of another type passed for a recognised element
	 * throws ClassCastException. An unrecognised element leaves the response untouched.
	 */
	public static void parseXmlResponse(Element element, Object response)
	{
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "GenerateTemporaryFileResponse"))
			parseGenerateTemporaryFileResponse(element, (GenerateTemporaryFileResponse) response);

		else if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "GenerateTemporaryDirectoryResponse"))
			parseGenerateTemporaryDirectoryResponse(element, (GenerateTemporaryDirectoryResponse) response);

		else if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "DeleteTemporaryFileResponse"))
			parseDeleteTemporaryFileResponse(element, (DeleteTemporaryFileResponse) response);

		else if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "DeleteTemporaryDirectoryResponse"))
			parseDeleteTemporaryDirectoryResponse(element, (DeleteTemporaryDirectoryResponse) response);

		else if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "AppendTemporaryFileResponse"))
			parseAppendTemporaryFileResponse(element, (AppendTemporaryFileResponse) response);

		else if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "UploadTemporaryFileResponse"))
			parseUploadTemporaryFileResponse(element, (UploadTemporaryFileResponse) response);

		else if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "GetTemporaryFileContentResponse"))
			parseTemporaryFileContentResponse(element, (GetTemporaryFileContentType) response);

		else if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "ListTemporaryFilesResponse"))
			parseListTemporaryFilesResponse(element, (ListTemporaryFilesResponse) response);
	}

	private static String createRequestXml(GenerateTemporaryFileRequest request)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<GenerateTemporaryFileRequest");
		// Optional attributes are written only when non-null, so the server sees them as absent
		// rather than empty. Values are escaped because they sit inside double-quoted attributes.
		if (request.getFileNameSuffix() != null)
			buffer.append(" fileNameSuffix=\"" + XmlUtil.escapeXml(request.getFileNameSuffix()) + "\"");
		if (request.getParentDirectoryHandle() != null)
			buffer.append(" parentDirectoryHandle=\"" + XmlUtil.escapeXml(request.getParentDirectoryHandle()) + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append("/>");
		return buffer.toString();
	}

	private static void parseGenerateTemporaryFileResponse(Element element, GenerateTemporaryFileResponse response)
	{
		// DOM getAttribute returns an empty string, not null, for a missing attribute, so a handle
		// or path the server omits arrives as "".
		response.setFileHandle(element.getAttribute("fileHandle"));
		response.setFilePath(element.getAttribute("filePath"));
	}

	@Override
	public GenerateTemporaryFileResponse generateTemporaryFile(GenerateTemporaryFileRequest request) throws RemoteException, MimbAgentFault
	{
		String xmlRequest = createRequestXml(request);
		// The single-string call form is used because this request carries no file data.
		Element element = MimbRestUtil.callRestXmlApi(url, xmlRequest).getDocumentElement();
		// A root with any other name, for example a different response element, makes the method
		// return null rather than a partly filled response.
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "GenerateTemporaryFileResponse"))
		{
			GenerateTemporaryFileResponse response = new GenerateTemporaryFileResponse();
			parseGenerateTemporaryFileResponse(element, response);
			return response;
		}
		return null;
	}

	private static String createRequestXml(GenerateTemporaryDirectoryRequest request)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<GenerateTemporaryDirectoryRequest");
		if (request.getDirectoryName() != null)
			buffer.append(" directoryName=\"" + XmlUtil.escapeXml(request.getDirectoryName()) + "\"");
		if (request.getParentDirectoryHandle() != null)
			buffer.append(" parentDirectoryHandle=\"" + XmlUtil.escapeXml(request.getParentDirectoryHandle()) + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append("/>");
		return buffer.toString();
	}

	private static void parseGenerateTemporaryDirectoryResponse(Element element, GenerateTemporaryDirectoryResponse response)
	{
		response.setFileHandle(element.getAttribute("fileHandle"));
		response.setFilePath(element.getAttribute("filePath"));
	}

	@Override
	public GenerateTemporaryDirectoryResponse generateTemporaryDirectory(GenerateTemporaryDirectoryRequest request) throws RemoteException, MimbAgentFault
	{
		String xmlRequest = createRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, xmlRequest).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "GenerateTemporaryDirectoryResponse"))
		{
			GenerateTemporaryDirectoryResponse response = new GenerateTemporaryDirectoryResponse();
			parseGenerateTemporaryDirectoryResponse(element, response);
			return response;
		}
		return null;
	}

	private static String createRequestXml(DeleteTemporaryFileRequest request)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<DeleteTemporaryFileRequest");
		// Unlike in the generate builders, the handle is written without a null check.
		buffer.append(" fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append("/>");
		return buffer.toString();
	}

	/**
	 * Reads nothing. The element-name check in deleteTemporaryFile alone decides between returning
	 * a response object and returning null.
	 */
	private static void parseDeleteTemporaryFileResponse(Element element, DeleteTemporaryFileResponse response)
	{
	}

	@Override
	public DeleteTemporaryFileResponse deleteTemporaryFile(DeleteTemporaryFileRequest request) throws RemoteException, MimbAgentFault
	{
		String xmlRequest = createRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, xmlRequest).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "DeleteTemporaryFileResponse"))
		{
			DeleteTemporaryFileResponse response = new DeleteTemporaryFileResponse();
			parseDeleteTemporaryFileResponse(element, response);
			return response;
		}
		return null;
	}

	private static String createRequestXml(DeleteTemporaryDirectoryRequest request)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<DeleteTemporaryDirectoryRequest");
		buffer.append(" fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append("/>");
		return buffer.toString();
	}

	private static void parseDeleteTemporaryDirectoryResponse(Element element, DeleteTemporaryDirectoryResponse response)
	{
	}

	@Override
	public DeleteTemporaryDirectoryResponse deleteTemporaryDirectory(DeleteTemporaryDirectoryRequest request) throws RemoteException, MimbAgentFault
	{
		String xmlRequest = createRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, xmlRequest).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "DeleteTemporaryDirectoryResponse"))
		{
			DeleteTemporaryDirectoryResponse response = new DeleteTemporaryDirectoryResponse();
			parseDeleteTemporaryDirectoryResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * Writes separate start and end tags rather than an empty element, so a text value can sit in
	 * the body. getValue is called on dataEncoding, so it must be non-null. The modification time
	 * is appended in its string form without escaping.
	 */
	private static String createRequestXml(AppendTemporaryFileType request, boolean valueIncluded)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<AppendTemporaryFileRequest");
		buffer.append(" fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\"");
		buffer.append(" dataEncoding=\"" + XmlUtil.escapeXml(request.getDataEncoding().getValue()) + "\"");
		if (request.getFileLastModificationTime() != null)
			buffer.append(" fileLastModificationTime=\"" + request.getFileLastModificationTime() + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append(">");
		// When valueIncluded is false, the body stays empty and the output is an empty start and
		// end tag pair.
		if (valueIncluded)
			buffer.append(XmlUtil.escapeXml(request.get_value()));
		buffer.append("</AppendTemporaryFileRequest>");
		return buffer.toString();
	}

	private static void parseAppendTemporaryFileResponse(Element element, AppendTemporaryFileResponse response)
	{
		// The fileSize attribute arrives as text and is converted with SoapUtil.getInt before it
		// is stored as the size.
		response.setFileSize(SoapUtil.getInt(element.getAttribute("fileSize")));
	}

	@Override
	public AppendTemporaryFileResponse appendTemporaryFile(AppendTemporaryFileType request) throws RemoteException, MimbAgentFault
	{
		// The XML built here holds only the attributes. The text value goes out instead as a large
		// text part named File, beside the XmlRequest part.
		String xmlRequest = createRequestXml(request, false);
		List<RestUtil.Parameter> parameters = new ArrayList<RestUtil.Parameter>();
		parameters.add(new RestUtil.Parameter("XmlRequest", xmlRequest));
		parameters.add(new RestUtil.LargeTextParameter("File", request.get_value()));
		Element element = MimbRestUtil.callRestXmlApi(url, parameters).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "AppendTemporaryFileResponse"))
		{
			AppendTemporaryFileResponse response = new AppendTemporaryFileResponse();
			parseAppendTemporaryFileResponse(element, response);
			return response;
		}
		return null;
	}

	/**
	 * The body is always empty. The upload content is sent by uploadTemporaryFile as a separate
	 * file part, not inside this XML.
	 */
	private static String createRequestXml(UploadTemporaryFileRequest request, boolean valueIncluded)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<UploadTemporaryFileRequest");
		buffer.append(" fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\"");
		if (request.getFileLastModificationTime() != null)
			buffer.append(" fileLastModificationTime=\"" + request.getFileLastModificationTime() + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append(">");
		buffer.append("</UploadTemporaryFileRequest>");
		return buffer.toString();
	}

	private static void parseUploadTemporaryFileResponse(Element element, UploadTemporaryFileResponse response)
	{
	}

	@Override
	public UploadTemporaryFileResponse uploadTemporaryFile(UploadTemporaryFileRequest request) throws RemoteException, MimbAgentFault
	{
		String xmlRequest = createRequestXml(request, false);
		List<RestUtil.Parameter> parameters = new ArrayList<RestUtil.Parameter>();
		parameters.add(new RestUtil.Parameter("XmlRequest", xmlRequest));
		// The file is sent as application/octet-stream with no charset given, unlike the UTF-8
		// text/plain part used in DataQualityRest.
		parameters.add(new RestUtil.FileParameter("File", request.getFile(), null, "application/octet-stream"));
		Element element = MimbRestUtil.callRestXmlApi(url, parameters).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "UploadTemporaryFileResponse"))
		{
			UploadTemporaryFileResponse response = new UploadTemporaryFileResponse();
			parseUploadTemporaryFileResponse(element, response);
			return response;
		}
		return null;
	}

	private static String createRequestXml(GetTemporaryFileContentRequest request)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<GetTemporaryFileContentRequest");
		buffer.append(" fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\"");
		// fileOffset and dataBlockSize are written in their string form without escaping.
		// dataEncoding must be non-null because getValue is called on it.
		buffer.append(" fileOffset=\"" + request.getFileOffset() + "\"");
		buffer.append(" dataEncoding=\"" + XmlUtil.escapeXml(request.getDataEncoding().getValue()) + "\"");
		buffer.append(" dataBlockSize=\"" + request.getDataBlockSize() + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append("/>");
		return buffer.toString();
	}

	private static void parseTemporaryFileContentResponse(Element element, GetTemporaryFileContentType response)
	{
		// A missing isEndOfFile attribute comes back as "", which Boolean.parseBoolean turns into
		// false. The element's text content is stored as the value as is; no decoding by
		// dataEncoding happens here.
		response.setBytesRead(SoapUtil.getInt(element.getAttribute("bytesRead")));
		response.setIsEndOfFile(Boolean.parseBoolean(element.getAttribute("isEndOfFile")));
		response.setDataEncoding(DataEncodingType.fromString(element.getAttribute("dataEncoding")));
		response.set_value(XmlUtil.getElementValue(element));
	}

	@Override
	public GetTemporaryFileContentType getTemporaryFileContent(GetTemporaryFileContentRequest request) throws RemoteException, MimbAgentFault
	{
		String xmlRequest = createRequestXml(request);
		Element element = MimbRestUtil.callRestXmlApi(url, xmlRequest).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "GetTemporaryFileContentResponse"))
		{
			GetTemporaryFileContentType response = new GetTemporaryFileContentType();
			parseTemporaryFileContentResponse(element, response);
			return response;
		}
		return null;
	}

	private static String createRequestXml(ListTemporaryFilesRequest request)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<ListTemporaryFilesRequest");
		buffer.append(" fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		buffer.append(" xmlns=\"http://metaintegration.com/integration/fileaccess/5\"");
		buffer.append("/>");
		return buffer.toString();
	}

	/**
	 * Converts the elements in list order. An empty list yields an empty array, never null.
	 */
	private static FileItemType[] parseFileItems(List<Element> elements)
	{
		ArrayList<FileItemType> fileItems = new ArrayList<FileItemType>();
		for (Element element : elements)
			fileItems.add(parseFileItem(element));
		return fileItems.toArray(new FileItemType[fileItems.size()]);
	}

	/**
	 * Recurses through DirectoryContent children, so nested items at any depth are built
	 * depth-first into FileItemTypeDirectoryContent objects. An item with no DirectoryContent
	 * child keeps directoryContent unset.
	 */
	private static FileItemType parseFileItem(Element element)
	{
		FileItemType fileItem = new FileItemType();
		fileItem.setFileHandle(element.getAttribute("fileHandle"));
		fileItem.setFilePath(element.getAttribute("filePath"));
		// Boolean.valueOf ignores case and gives FALSE for anything but "true". For example,
		// "TRUE" gives TRUE, while a missing attribute ("") or "yes" gives FALSE.
		fileItem.setIsDirectory(Boolean.valueOf(element.getAttribute("isDirectory")));
		fileItem.setName(element.getAttribute("name"));
		// DirectoryContent and FileItem children are looked up under SoapUtil.NS_COMMON. That is a
		// different constant from the NS_FILEACCESS the response root is checked against.
		for (Element directoryContentElement : XmlUtil.getChildElements(element, SoapUtil.NS_COMMON, "DirectoryContent"))
		{
			FileItemTypeDirectoryContent directoryContent = new FileItemTypeDirectoryContent();
			directoryContent.setFileItem(parseFileItems(XmlUtil.getChildElements(directoryContentElement, SoapUtil.NS_COMMON, "FileItem")));
			fileItem.setDirectoryContent(directoryContent);
		}
		return fileItem;
	}

	private static void parseListTemporaryFilesResponse(Element element, ListTemporaryFilesResponse response)
	{
		// Only direct FileItem children of the root become top-level items. Deeper items are
		// reached through the recursion in parseFileItem.
		response.setFileItem(parseFileItems(XmlUtil.getChildElements(element, SoapUtil.NS_COMMON, "FileItem")));
	}

	@Override
	public ListTemporaryFilesResponse listTemporaryFiles(ListTemporaryFilesRequest request) throws RemoteException, MimbAgentFault
	{
		String xmlRequest = createRequestXml(request);
		// The whole tree is parsed from the one returned document; no further calls are made for
		// subdirectories.
		Element element = MimbRestUtil.callRestXmlApi(url, xmlRequest).getDocumentElement();
		if (XmlUtil.isElementNode(element, SoapUtil.NS_FILEACCESS, "ListTemporaryFilesResponse"))
		{
			ListTemporaryFilesResponse response = new ListTemporaryFilesResponse();
			parseListTemporaryFilesResponse(element, response);
			return response;
		}
		return null;
	}
}
