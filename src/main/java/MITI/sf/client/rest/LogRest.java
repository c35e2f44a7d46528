package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.Log;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.DateUtil;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

public class LogRest implements Log
{
	private URL url;

	public LogRest(URL url)
	{
		this.url = url;
	}

	/**
	 * Reads the messages of a MIMB log element into a log.
	 *
	 * @param logElement the Log element, whose children are the Message elements; nothing is read if it is null
	 * @param log the log to fill
	 */
	public static void parseLog(Element logElement, LogType log)
	{
		if (logElement == null)
			return;

		List<MessageType> messages = new ArrayList<MessageType>();
		for (Element element : XmlUtil.getChildElements(logElement, SoapUtil.NS_COMMON, "Message"))
		{
			MessageType message = new MessageType(XmlUtil.getNonNullElementValue(element));
			if (element.hasAttribute("threadId"))
				message.setThreadId(element.getAttribute("threadId"));
			message.setType(MessageLevel.fromString(element.getAttribute("type")));
			message.setCode(element.getAttribute("code"));
			if (element.hasAttribute("timestamp"))
			{
				Calendar timestamp = DateUtil.getUtcCalendar();
				timestamp.setTime(DateUtil.parseUtcDate(element.getAttribute("timestamp")));
				message.setTimestamp(timestamp);
			}
			if (element.hasAttribute("stackTrace"))
				message.setStackTrace(element.getAttribute("stackTrace"));
			messages.add(message);
		}
		log.setMessage(messages.toArray(new MessageType[messages.size()]));
		log.setHasMoreLines(Boolean.parseBoolean(logElement.getAttribute("hasMoreLines")));
	}
}
