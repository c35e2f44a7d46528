package MITI.mimb.executable.debug;

import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.responses.Response;
import MITI.server.services.common.LogEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;

/**
 * Writes request and response to file if the model bridge XML conversation directory is set
 */
public class Conversation {
	/**
	 * Each instance takes the next number, so its request and response files share it in their
	 * names.
	 */
	private static int globalRequestSeq = 0;
	private int requestSeq = 0;
	private File conversationDir = null;

	public Conversation(MIRSetup setup) {
		requestSeq = ++globalRequestSeq;
		
		String xmlDir = setup.getModelBridgeXmlConversationDirectory();
		if (xmlDir != null && !xmlDir.isEmpty()) {
			conversationDir = new File(xmlDir);
		}
	}

	/**
	 * Dumps the request to file
	 */
	public void logRequest(Request request) {
		if (conversationDir != null) {
			// A placeholder is written so a missing request still shows up in the dump.
			if (request == null) request = new NullRequest();
			
			try (OutputStreamWriter out = getOutputStream(request)) {
				writeScrubbedContent(out, request.toString());
				out.flush();
			} catch(IOException e) {
				// Ignore, don't block the conversion because of this, since logging is optional
			}
		}
	}

	/**
	 * Dumps the response to file
	 */
	public void logResponse(Response response, Collection<LogEvent> logEvents) {
		if (conversationDir != null) {
			if (response == null) response = new NullResponse();
			
			try (OutputStreamWriter out = getOutputStream(response)) {
				writeScrubbedContent(out, response.toXmlString(logEvents));
				out.flush();
			} catch(IOException e) {
				// Ignore, don't block the conversion because of this, since logging is optional
			}
		}
	}
	
	private OutputStreamWriter getOutputStream(Object originatingObject) throws IOException {
		// createTempFile adds a unique part to the name, so dumps with the same sequence number
		// never overwrite each other, e.g. "NullRequest_3_<random>.xml".
		File file = File.createTempFile(originatingObject.getClass().getSimpleName() + "_" + requestSeq + "_", ".xml", conversationDir);
		return new OutputStreamWriter(new FileOutputStream(file), "utf-8");
	}
	
	/**
	 * This method walk through the input contents, removing all BridgeParameter values which refers to passwords
	 * so that we do not print passwords to the xml conversation dir directly.
	 */
	private static void writeScrubbedContent(OutputStreamWriter out, String contents) throws IOException {
		int startIndex, endIndex, current = 0;
		do {
			startIndex = contents.indexOf("<BridgeParameter", current);
			if (startIndex >= current) {
				out.write(contents.substring(current, startIndex)); 
				
				current = contents.indexOf(">", startIndex);
				int nextIndex = contents.indexOf("Password", startIndex);
				// Only the opening tag is searched, so "Password" in the element body does not
				// trigger removal.
				boolean hidePartialParameter =  nextIndex > startIndex && nextIndex < current;
				if (contents.charAt(current-1) != '/') {
					// Not short form so we move token index to </BridgeParameter>
					current = contents.indexOf("</BridgeParameter", current+1);
					current = contents.indexOf(">", current + 1);
				}
				
				++current;
				if (!hidePartialParameter) {
					out.write(contents.substring(startIndex, current)); 
				}
			}
		}
		while(startIndex != -1);
		out.write(contents.substring(current));
	}
}
