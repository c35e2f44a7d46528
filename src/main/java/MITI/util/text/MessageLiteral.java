package MITI.util.text;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

import java.text.MessageFormat;

/**
 * A catalogued message: its code, its text and its level. Logging it formats the text with the arguments and
 * sends the event to a logger, which drops it when its level is above the logger's.
 */
public class MessageLiteral {

  public enum MessageLevel {
    NONE, FATAL, ERROR, WARNING, STATUS, INFO, DEBUG;

    /**
     * @return the level of this number, or null if there is none
     */
    public static MessageLevel getById(int id) {
      return (id >= 0 && id < values().length) ? values()[id] : null;
    }

    /**
     * @return the number of the level named by the text (any case), or the number of INFO if none is
     */
    public static int getId(String typeText) {
      for (MessageLevel level : values())
        if (level.name().equalsIgnoreCase(typeText))
          return level.ordinal();
      return INFO.ordinal();
    }
  }

  private final String code;
  private final TextLiteralCollection.TextLiteral text;
  private final MessageLevel level;

  public MessageLiteral(String code, TextLiteralCollection.TextLiteral text, MessageLevel level) {
    this.code = code;
    this.text = text;
    this.level = level;
  }

  public static String convertLevelToText(int level) {
    MessageLevel messageLevel = MessageLevel.getById(level);
    return (messageLevel != null) ? messageLevel.name() : MessageLevel.NONE.name();
  }

  public static int parseLevel(String level) {
    return MessageLevel.getId(level);
  }

  public String getId() {
    return this.code;
  }

  public MessageLevel getLevel() {
    return this.level;
  }

  public String getText() {
    return this.text.getText();
  }

  /**
   * Formats the text with the arguments; a single quote in the text stands for itself.
   */
  public String getMessage(Object... args) {
    return new MessageFormat(this.getText().replace("'", "''")).format(args);
  }

  public void log(Object... args) {
    this.logEvent(null, null, args);
  }

  public void log(MIRLogger logger, Object... args) {
    this.logEvent(logger, null, args);
  }

  public void log(Throwable error, Object... args) {
    this.logEvent(null, error, args);
  }

  public void log(MIRLogger logger, Throwable error, Object... args) {
    this.logEvent(logger, error, args);
  }

  private void logEvent(MIRLogger logger, Throwable error, Object[] args) {
    LogEvent event = new LogEvent(this.getMessage(args), this.level.ordinal(), this.code);
    if (error != null)
      event.setStackTrace(error);
    ((logger != null) ? logger : MIRLogger.getLogger()).log(event);
  }

  @Override
  public String toString() {
    return this.getText();
  }
}
