package MITI.sf.client.mimb;

import MITI.server.services.common.LogEvent;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.log.LogEventHandler;
import MITI.util.text.MessageLiteral;

import java.util.Calendar;

/**
 * Forwards an incoming log event to the client-side log adapter.
 */
public class MimbAxisLogEventHandler extends LogEventHandler
{
    /** Log adapter, receiving events from MIMB server on the client side */
    private Log log;

    /**
     * Constructor.
     *
     * @param log Log adapter, receiving events from MIMB server on the client side
     */
    public MimbAxisLogEventHandler(Log log) {
        this.log = log;
    }

    @Override
    public void log(LogEvent le) {
        // Each event is sent on its own, wrapped as a one-element message array, so the adapter
        // gets one printMimbLog call per event.
        LogType logWrapper = new LogType();
        MessageType msg = convertLogEventToAxis(le);

        logWrapper.setMessage(new MessageType[] {msg});

        log.printMimbLog(logWrapper);
    }

    /**
     * Populates Axis-dependent <code>MITI.sf.client.axis.gen.MessageType</code>
     * with data from the internal log event in <code>MITI.server.services.common.LogEvent</code>.
     *
     * @param le Internal log event.
     * @return <code>MITI.sf.client.axis.gen.MessageType</code>.
     */
    public static MessageType convertLogEventToAxis(LogEvent le) {
        MessageType msg = new MessageType();

        msg.set_value(le.getText());
        msg.setCode(le.getCode());
        // The numeric level goes through its text form, and that text must be a name that
        // MessageLevel.fromString accepts.
        msg.setType(MessageLevel.fromString(MessageLiteral.convertLevelToText(le.getLevel())));
        msg.setStackTrace(le.getStackTrace());
        msg.setThreadId(le.getThreadId());

        // Event time is in epoch milliseconds; the Calendar takes this JVM's default time zone and
        // locale.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(le.getTime());
        msg.setTimestamp(cal);

        return msg;
    }
}
