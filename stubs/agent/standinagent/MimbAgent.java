package standinagent;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.mimb.executable.MimbExecutable;
import MITI.sf.client.axis.gen.CurrentMajorVersionType;
import MITI.sf.client.axis.gen.CurrentMinorVersionType;
import MITI.util.XmlUtil;
import MITI.util.VersionInfo;
import MITI.util.config.MimbConfiguration;
import MITI.util.log.MIRLogger;
import MITI.util.log.PrintStreamLogEventHandler;
import MITI.util.xml.SoapUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Element;

/**
 * STAND-IN for the MIMB agent, the server program that runs MIMB for the remote clients of MITI.sf.client
 * (MimbClient, RemoteMimbDriver) and is not part of this program. It listens on the loopback address only and
 * serves, under any base path, the services the client calls: /license (version handshake; the OEM licence token
 * operations always refuse), /mimb (the MIMB executable's own requests, run through MimbExecutable.executeRequest
 * with the OEM code of this process's environment, so the licence check stays in force, plus the start, status and
 * stop of asynchronous runs, one at a time), /fileaccess (files inside one temporary folder only), /dataquality
 * (semantic types through DataQualityUtil) and /upgrade (always refuses). Requests are multipart/form-data POSTs
 * whose part XmlRequest holds the XML request; failures are replied as a MimbAgentFault in the common namespace.
 * It never takes an OEM code, token or licence from the network.
 *
 * Start: java standinagent.MimbAgent &lt;MIMB home&gt; [port], the port also from -Dmimb.agent.port (0 = any free port).
 */
public class MimbAgent
{
	/** The base path the agent prints in its URL (any base path is served). */
	public static final String BASE_PATH = "/MIMBWebServices";

	private final HttpServer server;
	private final ExecutorService requests = Executors.newCachedThreadPool();
	private final AgentRuns runs;
	private final AgentFiles files;

	private MimbAgent(File mimbHome, int port) throws IOException
	{
		this.files = new AgentFiles(Files.createTempDirectory("mimb-agent-"));
		this.runs = new AgentRuns(mimbHome);
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		this.server.createContext("/", this::handle);
		this.server.setExecutor(this.requests);
	}

	/**
	 * Starts an agent.
	 * @param mimbHome the MIMB home
	 * @param port the port on 127.0.0.1, or 0 for any free port
	 * @return the running agent
	 */
	public static MimbAgent start(File mimbHome, int port) throws IOException
	{
		MimbAgent agent = new MimbAgent(mimbHome, port);
		agent.server.start();
		return agent;
	}

	public int getPort()
	{
		return this.server.getAddress().getPort();
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + getPort() + BASE_PATH;
	}

	/** The folder of the temporary files. */
	public Path getFolder()
	{
		return this.files.getRoot();
	}

	/** Stops the agent, its runs, and deletes its temporary folder. */
	public void stop()
	{
		this.server.stop(0);
		this.requests.shutdownNow();
		this.runs.stop();
		this.files.deleteAll();
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 1)
		{
			System.err.println("Usage: java standinagent.MimbAgent <MIMB home> [port]   (port also from -Dmimb.agent.port; 0 = any free port)");
			System.exit(1);
		}
		File home = new File(args[0]).getAbsoluteFile();
		if (MimbConfiguration.getMimbHome() == null)
			MimbConfiguration.setMimbHome(home.getPath());
		// the default logger of the threads that set none: the console, not the log of the first request
		MIRLogger.init(PrintStreamLogEventHandler.STD_OUT);
		int port = Integer.parseInt((args.length > 1) ? args[1] : System.getProperty("mimb.agent.port", "0"));
		MimbAgent agent = start(home, port);
		Runtime.getRuntime().addShutdownHook(new Thread(agent::stop));
		System.out.println("MIMB agent stand-in listening at " + agent.getUrl());
	}

	/** A failure replied to the client as a MimbAgentFault. */
	static class Fault extends Exception
	{
		private static final long serialVersionUID = 1L;

		Fault(String message)
		{
			super(message);
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String reply;
		try
		{
			if (!"POST".equals(exchange.getRequestMethod()))
				throw new Fault("Only POST requests are served.");
			String path = exchange.getRequestURI().getPath();
			String service = path.substring(path.lastIndexOf('/') + 1);
			Map<String, byte[]> parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
			byte[] xml = parts.get("XmlRequest");
			if (xml == null)
				throw new Fault("The request has no XmlRequest part.");
			Element request = XmlUtil.getDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml)).getDocumentElement();
			String name = (request.getLocalName() != null) ? request.getLocalName() : request.getTagName();
			reply = serve(service, name, request, parts);
		}
		catch (Fault e)
		{
			status = 500;
			reply = fault(e.getMessage());
		}
		catch (Exception e)
		{
			status = 500;
			reply = fault(e.getClass().getName() + (e.getMessage() != null ? ": " + e.getMessage() : ""));
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private String serve(String service, String name, Element request, Map<String, byte[]> parts) throws Exception
	{
		switch (service)
		{
		case "license":
			if (name.equals("GetVersionRequest"))
				return version();
			if (name.equals("GetOemLicenseTokenChallengeRequest") || name.equals("GetOemLicenseTokenRequest") || name.equals("VerifyOemLicenseTokenRequest"))
				throw new Fault("The MIMB agent stand-in issues and verifies no OEM licence tokens.");
			break;
		case "upgrade":
			if (name.equals("UpgradeRequest"))
				throw new Fault("The MIMB agent stand-in does not upgrade MIMB.");
			break;
		case "dataquality":
			if (name.equals("ExportSemanticTypesRequest"))
				return updateSemanticTypes(parts.get("File"));
			break;
		case "mimb":
			return this.runs.serve(name, request);
		case "fileaccess":
			return this.files.serve(name, request, parts.get("File"));
		default:
			throw new Fault("Unknown service: " + service);
		}
		throw new Fault("Unknown request of the " + service + " service: " + name);
	}

	private static String fault(String message)
	{
		return "<MimbAgentFault xmlns=\"" + SoapUtil.NS_COMMON.getUri() + "\">" + XmlUtil.escapeXml(message) + "</MimbAgentFault>";
	}

	private static String attribute(String name, String value)
	{
		return " " + name + "=\"" + XmlUtil.escapeXml(value != null ? value : "") + "\"";
	}

	private static String version()
	{
		VersionInfo info = VersionInfo.loadMitiJar(MimbExecutable.class);
		return "<GetVersionResponse xmlns=\"" + SoapUtil.NS_LICENSE.getUri() + "\""
			+ attribute("major", CurrentMajorVersionType.value1.getValue()) + attribute("minor", CurrentMinorVersionType.value1.getValue())
			+ attribute("patch", "0") + attribute("mimbVersion", (info != null) ? info.getVersionString() : null)
			+ attribute("mimbBuildDate", (info != null) ? info.getDate() : null) + attribute("mimbPatchDate", null) + "/>";
	}

	/** Runs the semantic types export on the uploaded file, as LocalMimbDriver.updateSemanticTypes does. */
	private String updateSemanticTypes(byte[] content) throws Exception
	{
		if (content == null)
			throw new Fault("The request has no File part.");
		Path file = Files.createTempFile(this.files.getRoot(), "semantic-types-", ".xml");
		try
		{
			Files.write(file, content);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			int exit = this.runs.runAlone(() -> DataQualityUtil.exportSemanticTypes(file.toString(), new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8")));
			if (exit != 0)
				throw new Fault(BLIB.ERR_OPERATION_FAILED.getMessage(err.toString("UTF-8") + out.toString("UTF-8")));
			return "<ExportSemanticTypesResponse xmlns=\"" + SoapUtil.NS_FILEACCESS.getUri() + "\"><Log xmlns:c=\"" + SoapUtil.NS_COMMON.getUri() + "\">"
				+ (out.size() > 0 ? "<c:Message" + attribute("type", "INFO") + attribute("code", BLIB.MSG_PROCESS_STDOUT.getId()) + ">"
					+ XmlUtil.escapeXml(out.toString("UTF-8")) + "</c:Message>" : "")
				+ "</Log></ExportSemanticTypesResponse>";
		}
		catch (MIRException e)
		{
			throw new Fault(e.getMessage());
		}
		finally
		{
			Files.deleteIfExists(file);
		}
	}

	/** The parts of a multipart/form-data body, by name. */
	static class Multipart
	{
		static Map<String, byte[]> parse(String contentType, byte[] body) throws Fault
		{
			int at = (contentType != null) ? contentType.indexOf("boundary=") : -1;
			if (at < 0)
				throw new Fault("The request is not multipart/form-data.");
			String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
			byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			Map<String, byte[]> parts = new HashMap<String, byte[]>();
			// the body starts with the delimiter without its line break
			int start = indexOf(body, delimiter, 0, 2) == 0 ? delimiter.length - 2 : -1;
			while (start >= 0 && start + 2 <= body.length && !(body[start] == '-' && body[start + 1] == '-'))
			{
				int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start, 0);
				int end = (headersEnd < 0) ? -1 : indexOf(body, delimiter, headersEnd + 4, 0);
				if (end < 0)
					throw new Fault("The multipart/form-data body is cut short.");
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				int name = headers.indexOf("name=\"");
				if (name >= 0)
				{
					String partName = headers.substring(name + 6, headers.indexOf('"', name + 6));
					byte[] content = new byte[end - headersEnd - 4];
					System.arraycopy(body, headersEnd + 4, content, 0, content.length);
					parts.put(partName, content);
				}
				start = end + delimiter.length;
			}
			return parts;
		}

		/** The index of the pattern in the data from an index, the first skip bytes of the pattern left out. */
		private static int indexOf(byte[] data, byte[] pattern, int from, int skip)
		{
			outer: for (int i = from; i + pattern.length - skip <= data.length; i++)
			{
				for (int j = skip; j < pattern.length; j++)
					if (data[i + j - skip] != pattern[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}
}
