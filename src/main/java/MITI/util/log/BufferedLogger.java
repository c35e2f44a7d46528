/*
 * Pairs a MIRLogger with one buffering handler, so its events can be read through getEvents and
 * dropped through clearEvents.
 */
package MITI.util.log;

/**
 * The buffered logger implementation.
 * 
 * 
 */
public class BufferedLogger extends MIRLogger {

  private BufferedLogEventHandler handler;

  public BufferedLogger() {
    this(new BufferedLogEventHandler());
  }

  protected BufferedLogger(BufferedLogEventHandler handler) {
    super(handler);
    this.handler = handler;
  }

  public synchronized void clearEvents() {
    this.handler.clear();
  }

}
