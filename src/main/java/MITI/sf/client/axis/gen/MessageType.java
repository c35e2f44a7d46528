package MITI.sf.client.axis.gen;

import java.util.Calendar;

/**
 * <p>
 * A MIMB log message.
 * </p>
 * <ul>
 * <li><b>value:</b> The message text.</li>
 * <li><b>code:</b> The message code.</li>
 * <li><b>type:</b> The message level.</li>
 * <li><b>stackTrace:</b> The stack trace of the error, if any.</li>
 * <li><b>threadId:</b> The thread that logged the message.</li>
 * <li><b>timestamp:</b> The time of the message.</li>
 * </ul>
 * <p>
 */
public class MessageType
{
    /** The message text.*/
	private String _value;

    /** The message code.*/
	private String code;

    /** The message level.*/
	private MessageLevel type;

    /** The stack trace of the error, if any.*/
	private String stackTrace;

    /** The thread that logged the message.*/
	private String threadId;

    /** The time of the message.*/
	private Calendar timestamp;

	/** Default Constructor */
	public MessageType()
	{
	}

	/** Parametric Constructor */
	public MessageType( final String _value )
	{
		this._value = _value;
	}

	/** Getter */
	public String get_value() { return _value; }
	/** Setter */
	public void set_value( final String _value ) { this._value = _value; }

	/** Getter */
	public String getCode() { return code; }
	/** Setter */
	public void setCode( final String code ) { this.code = code; }

	/** Getter */
	public MessageLevel getType() { return type; }
	/** Setter */
	public void setType( final MessageLevel type ) { this.type = type; }

	/** Getter */
	public String getStackTrace() { return stackTrace; }
	/** Setter */
	public void setStackTrace( final String stackTrace ) { this.stackTrace = stackTrace; }

	/** Getter */
	public String getThreadId() { return threadId; }
	/** Setter */
	public void setThreadId( final String threadId ) { this.threadId = threadId; }

	/** Getter */
	public Calendar getTimestamp() { return timestamp; }
	/** Setter */
	public void setTimestamp( final Calendar timestamp ) { this.timestamp = timestamp; }

}
