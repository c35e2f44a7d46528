/*
 * Writes each event as its formatted line, followed by its stack trace when it has one, and
 * flushes after every event so output is not held back.
 */
package MITI.util.log;

import MITI.server.services.common.LogEvent;

import java.io.PrintStream;

/**
 * A log handler printing events, with their stack traces, to a print stream.
 * 
 * 
 */
public class PrintStreamLogEventHandler extends LogEventHandler {

  public static PrintStreamLogEventHandler STD_OUT = new PrintStreamLogEventHandler(System.out);

  private PrintStream out;

  public PrintStreamLogEventHandler(PrintStream out) {
    this.out = out;
  }

  public void log(LogEvent event) {
    this.out.println(this.format(event));
    if (event.getStackTrace() != null)
      this.out.println(event.getStackTrace());
    this.out.flush();
  }

  /**
   * Subclasses override this to change the line layout; the stack trace is still printed
   * separately.
   */
  protected String format(LogEvent event) {
    return event.toString();
  }

  public void close() {
    this.out.flush();
    this.out.close();
  }

}
