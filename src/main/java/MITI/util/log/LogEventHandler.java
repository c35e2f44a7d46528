/*
 * Base for event sinks; log(event, level) forwards an event only when its level is at or below the
 * threshold.
 */
package MITI.util.log;

import MITI.server.services.common.LogEvent;

/**
 * The base log event handler.
 * 
 * 
 */
public abstract class LogEventHandler {

  protected abstract void log(LogEvent event);

  protected void log(LogEvent event, int level) {
    if (event.getLevel() <= level)
      this.log(event);
  }

}
