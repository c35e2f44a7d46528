/*
 * Copies each message of a server-supplied log into a LogEvent and hands it to a MIRLogger, one
 * event per message, in array order.
 */
package MITI.sf.client.axis;

import MITI.server.services.common.LogEvent;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;

public class LoggerStreamLog extends Log
{
	private MIRLogger logger;
	/**
	 * When true, each event is switched to its info-for-status mode before logging; the
	 * one-argument constructor leaves it false.
	 */
	private boolean useInfoForStatus;

	public LoggerStreamLog(MIRLogger logger)
	{
		this(logger, false);
	}

	public LoggerStreamLog(MIRLogger logger, boolean useInfoForStatus)
	{
		this.logger = logger;
		this.useInfoForStatus = useInfoForStatus;
	}

	public void printMimbLog(LogType mimbLog)
	{
		// A null log or a null message array logs nothing.
		if (mimbLog != null)
		{
			if (mimbLog.getMessage() != null)
			{
				MessageType[] messages = mimbLog.getMessage();

				for (int i = 0; i < messages.length; i++)
				{
					MessageType message = messages[i];
					LogEvent event = new LogEvent();
					event.setThreadId(message.getThreadId());
					event.setCode(message.getCode());

					// The level is set only when the message has a type; otherwise the LogEvent
					// keeps its own default.
					if(message.getType() != null)
						event.setLevel(MessageLiteral.parseLevel(message.getType().toString()));

					// The timestamp is a Calendar, converted to epoch milliseconds; a missing one
					// leaves the event's time as constructed.
					if (message.getTimestamp() != null)
						event.setTime(message.getTimestamp().getTimeInMillis());

					event.setText(message.get_value());
					event.setStackTrace(message.getStackTrace());

					if (useInfoForStatus)
						event.useInfoForStatus();

					logger.log(event);
				}
			}
		}
	}
}
