/*
 * Holds one log message as plain fields with getters and setters. The thread name and the time are
 * taken when the event is built, and the level defaults to INFO, stored as the ordinal of
 * MessageLevel. toString renders the optional code, the level text and the message.
 */
package MITI.server.services.common;

import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One message of a log: its code, level, text, time, thread and stack trace.
 */
public class LogEvent {

  private String threadId = Thread.currentThread().getName();
  private String code = "";
  private int level = MessageLevel.INFO.ordinal();
  private String text;
  private long time = System.currentTimeMillis();
  private String stackTrace;

  public LogEvent() {
  }

  /**
   * The thread and the time still come from the moment of construction.
   */
  public LogEvent(String text, int level, String code) {
    this.text = text;
    this.level = level;
    this.code = code;
  }

  public String getThreadId() {
    return this.threadId;
  }

  public void setThreadId(String threadId) {
    this.threadId = threadId;
  }

  public String getCode() {
    return this.code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public int getLevel() {
    return this.level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public String getText() {
    return this.text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public long getTime() {
    return this.time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getStackTrace() {
    return this.stackTrace;
  }

  public void setStackTrace(String stackTrace) {
    // An empty trace is kept as null, so getStackTrace gives null for both.
    this.stackTrace = (stackTrace == null || stackTrace.isEmpty()) ? null : stackTrace;
  }

  /**
   * Stores the full printed trace, including causes, as printStackTrace writes it.
   */
  public void setStackTrace(Throwable error) {
    StringWriter writer = new StringWriter();
    error.printStackTrace(new PrintWriter(writer));
    this.stackTrace = writer.toString();
  }

  /**
   * Reports a status message as an information message.
   */
  public void useInfoForStatus() {
    // Only the STATUS level changes; every other level is left as it is.
    if (this.level == MessageLevel.STATUS.ordinal())
      this.level = MessageLevel.INFO.ordinal();
  }

  @Override
  public String toString() {
    // A code X12 gives "X12 " followed by the level text, ": " and the text; a null or empty code
    // drops the prefix and its space.
    String prefix = (this.code == null || this.code.isEmpty()) ? "" : this.code + " ";
    return prefix + MessageLiteral.convertLevelToText(this.level) + ": " + this.text;
  }
}
