package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.LogType;

/**
 * Client-side sink of the MIMB log messages, given to the MIMB drivers.
 */
public abstract class Log
{
	public Log()
	{
		super();
	}

	/**
	 * Prints a part of the MIMB log.
	 *
	 * @param log the messages, or null when there are none
	 */
	public abstract void printMimbLog(LogType log);
}
