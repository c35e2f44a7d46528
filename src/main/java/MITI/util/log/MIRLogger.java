/*
 * Routes log events to a list of handlers and filters them by a level threshold. Each thread has
 * its own current logger through a ThreadLocal: setLogger replaces it and clear drops it. The
 * first getLogger call in a thread falls back to the first logger made by init, or else to a
 * shared logger printing to standard output. The threshold is the logger's local level when one is
 * set, and otherwise a process-wide level first read from the MIR_LOG_LEVEL environment variable.
 */
package MITI.util.log;

import MITI.server.services.common.LogEvent;
import MITI.util.text.MessageLiteral.MessageLevel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The main message catalog error & status message logger. The logger provides an API for logging messages according to their importance as directed by the message
 * catalog. Its current implementation also provides facilities for directing these messages to various output types and formats.
 * 
 * 
 */
public class MIRLogger {
  
  private static MIRLogger STD_OUT = new MIRLogger(PrintStreamLogEventHandler.STD_OUT);
  private static MIRLogger DEFAULT_LOGGER = null;

  private static ThreadLocal <MIRLogger> loggers = new ThreadLocal <MIRLogger> () {
    @Override
    protected synchronized MIRLogger initialValue() {
      // Evaluated once per thread, so a thread that called getLogger before any init keeps the
      // standard-output logger.
      return DEFAULT_LOGGER != null ? DEFAULT_LOGGER : STD_OUT;
    }
  };

  public static void setLogger(MIRLogger current) {
    loggers.set(current);
  }

  public static MIRLogger getLogger() {
    return loggers.get();
  }

  public static void clear() {
    loggers.remove();
  }

  public static final String ENV_MIR_LOG_LEVEL = "MIR_LOG_LEVEL";
  private static MessageLevel globalLevel = getEnvGlobalLogLevel();

  private static MessageLevel getEnvGlobalLogLevel() {
    MessageLevel level = null;
    String envLevel = System.getenv(ENV_MIR_LOG_LEVEL);
    if ((null != envLevel) && !envLevel.isEmpty()) {
      try {
        // The variable holds an index into MessageLevel's constants, so "2" picks the third; a
        // non-number or an out-of-range value such as "-1" leaves level null and falls back to
        // INFO below.
        level = MessageLevel.values()[Integer.parseInt(envLevel)];
      }
      catch (ArrayIndexOutOfBoundsException exc) {
      }
      catch (NumberFormatException exc) {
      }
    }

    if ((null == level) || (level == MessageLevel.NONE)) {
      level = MessageLevel.INFO;
    }

    return level;
  }

  public static MIRLogger getNullLogger() {
    return new MIRLogger();
  }

  public static MIRLogger init(LogEventHandler... handlers) {
    MIRLogger logger = new MIRLogger(handlers);
    // Only the first init becomes the default for threads that have not chosen a logger; later
    // calls change only the calling thread.
    if (DEFAULT_LOGGER == null)
      DEFAULT_LOGGER = logger;
    setLogger(logger);
    return logger;
  }

  private ArrayList <LogEventHandler> handlers = new ArrayList <LogEventHandler> ();
  private MessageLevel localLevel;

  protected MIRLogger(LogEventHandler... handlers) {
    if (handlers != null)
      for (LogEventHandler h : handlers)
        if (h != null)
          this.handlers.add(h);
  }

  /**
   * Every handler gets the same threshold, the ordinal returned by getLevel.
   */
  public synchronized void log(LogEvent event) {
    for (LogEventHandler h : this.handlers)
      h.log(event, this.getLevel());
  }

  /**
   * Returns the live list of the first buffering handler, or null when the logger has none.
   */
  public synchronized Collection <LogEvent> getEvents() {
    for (LogEventHandler h : this.handlers)
      if (h instanceof BufferedLogEventHandler)
        return ((BufferedLogEventHandler) h).getEvents();
    return null;
  }

  public static int getGlobalLevel() {
    return globalLevel.ordinal();
  }

  public static void setGlobalLevel(int level) {
    MessageLevel realLevel = MessageLevel.getById(level);
    if (realLevel != null)
      globalLevel = realLevel;
  }

  public int getLocalLevel() {
    return (this.localLevel != null) ? this.localLevel.ordinal() : -1;
  }

  public void setLocalLevel(int level) {
    // When getById returns null the local level is cleared, and getLevel reverts to the global
    // level.
    this.localLevel = MessageLevel.getById(level);
  }

  public int getLevel() {
    return (this.localLevel != null) ? this.localLevel.ordinal() : globalLevel.ordinal();
  }

}
