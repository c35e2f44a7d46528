package MITI.sf.client.axis.gen;

/**
 * <p>
 * A part of the MIMB log.
 * </p>
 * <ul>
 * <li><b>message:</b> The log messages.</li>
 * <li><b>hasMoreLines:</b> 'true' if more messages remain to be read.</li>
 * </ul>
 * <p>
 */
public class LogType
{
    /** The log messages.*/
	private MessageType[] message;

    /** 'true' if more messages remain to be read.*/
	private boolean hasMoreLines;

	/** Default Constructor */
	public LogType()
	{
	}

	/** Parametric Constructor */
	public LogType( final MessageType[] message,
	                final boolean hasMoreLines )
	{
		this.message = message;
		this.hasMoreLines = hasMoreLines;
	}

	/** Getter */
	public MessageType[] getMessage() { return message; }
	/** Setter */
	public void setMessage( final MessageType[] message ) { this.message = message; }

	/** Getter */
	public boolean isHasMoreLines() { return hasMoreLines; }
	/** Setter */
	public void setHasMoreLines( final boolean hasMoreLines ) { this.hasMoreLines = hasMoreLines; }

}
