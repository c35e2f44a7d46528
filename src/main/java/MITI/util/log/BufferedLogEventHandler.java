/*
 * Keeps every event passed to log in an in-memory list, in arrival order, until clear empties it;
 * no level check is made here.
 */
package MITI.util.log;

import MITI.server.services.common.LogEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A log handler for storing events in memory.
 * 
 * 
 */
public class BufferedLogEventHandler extends LogEventHandler {

  private List <LogEvent> buffer = new ArrayList <LogEvent> ();

  public BufferedLogEventHandler() {
  }

  public void log(LogEvent event) {
    this.buffer.add(event);
  }

  /**
   * Returns the handler's own list rather than a copy, so later logging and clearing show through
   * to the caller.
   */
  public List <LogEvent> getEvents() {
    return this.buffer;
  }

  public void clear() {
    this.buffer.clear();
  }
}
