package MITI.util.thread;

import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.util.concurrent.Callable;

/**
 * A task run by a {@link SimpleThreadPool}. It logs into a buffer of its own, which is handed on to the logger of
 * the thread that created the task once the task is done, so that the output of parallel tasks does not interleave.
 */
public abstract class SimpleTask implements Callable<Boolean> {

    private final MIRLogger parentLogger = MIRLogger.getLogger();

    protected MIRLogger logger = parentLogger;
    protected boolean success = false;
    protected Exception exception = null;

    public abstract Boolean internalCall();

    /**
     * @return true to hand on status messages as information messages
     */
    protected boolean useInfoForStatus() {
        return false;
    }

    public boolean isSuccessful() {
        return success;
    }

    @Override
    public Boolean call() {
        BufferedLogger buffer = new BufferedLogger();
        buffer.setLocalLevel(parentLogger.getLevel());
        logger = buffer;
        MIRLogger.setLogger(buffer);
        try {
            return internalCall();
        } finally {
            synchronized (parentLogger) {
                for (LogEvent event : buffer.getEvents()) {
                    if (useInfoForStatus())
                        event.useInfoForStatus();
                    parentLogger.log(event);
                }
            }
            buffer.clearEvents();
            MIRLogger.clear();
        }
    }
}
