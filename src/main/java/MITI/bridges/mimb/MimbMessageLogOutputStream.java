package MITI.bridges.mimb;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.log.MimbLogOutputStream;

/**
 * Reads the log events that a child process writes and logs them again in this process.
 */
public class MimbMessageLogOutputStream extends MimbLogOutputStream {

	private MIRLogger logger;

	public MimbMessageLogOutputStream(MIRLogger logger) {
		this.logger = logger;
	}

	@Override
	protected void processEvent(LogEvent event) {
		logger.log(event);
	}
}
