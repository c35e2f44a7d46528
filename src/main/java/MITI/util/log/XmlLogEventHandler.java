/*
 * Serializes each event as one framed XML record that MimbLogOutputStream can read back. The
 * record is a size header followed by a Message element carrying the thread id, level, code, UTC
 * timestamp, stack trace and text.
 */
package MITI.util.log;

import MITI.server.services.common.LogEvent;
import MITI.util.DateUtil;
import MITI.util.XmlUtil;
import MITI.util.text.MessageLiteral;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlLogEventHandler extends LogEventHandler {

  /**
   * All instances share this document only as a factory for Message elements; the elements are
   * never appended to it.
   */
  private static Document eventDoc = null;
  static {
    try {
      eventDoc = XmlUtil.getDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException exc) {
      throw new IllegalStateException(exc.getMessage(), exc);
    }
  }

  private OutputStream output;

  public XmlLogEventHandler(OutputStream output) {
    this.output = output;
  }

  public void log(LogEvent event) {
    try {
      writeLogEventXml(event, this.output);
      this.output.flush();
    }
    catch (IOException exc) {
      // Write failures are printed and swallowed, so logging never throws to the caller.
      exc.printStackTrace();
    }
  }

  public static final void writeLogEventXml(LogEvent event, OutputStream output) throws IOException {
    Element elem = eventDoc.createElement("Message");

    if (event.getThreadId() != null) {
      elem.setAttribute("threadId", event.getThreadId());
    }

    elem.setAttribute("type", MessageLiteral.convertLevelToText(event.getLevel()));
    elem.setAttribute("code", event.getCode());
    elem.setAttribute("timestamp", DateUtil.formatUtcDate(event.getTime()));

    if (event.getStackTrace() != null) {
      elem.setAttribute("stackTrace", event.getStackTrace());
    }

    XmlUtil.setElementValue(elem, event.getText());

    StringBuffer xmlLog = new StringBuffer();
    XmlUtil.printXml(elem, xmlLog, null, false);
    xmlLog.append("\n");

    // The size counts UTF-8 bytes, including the trailing newline, because the reader counts
    // bytes, not characters.
    byte[] xmlBytes = xmlLog.toString().getBytes("UTF-8");

    output.write(MimbLogOutputStream.MIR_LOG_EVENT_HEADER_START);
    // The length is padded with spaces to the fixed field width: 245 bytes becomes "245" followed
    // by five spaces.
    output.write((Integer.toString(xmlBytes.length) + "        ").substring(0, MimbLogOutputStream.MIR_LOG_EVENT_HEADER_SIZE_LEN).getBytes("UTF-8"));
    output.write(MimbLogOutputStream.MIR_LOG_EVENT_HEADER_END);
    output.write(xmlBytes);
  }

}
