/*
 * Runs MIRLogger with three handlers at once (a print stream, an XML stream and a buffer) and
 * checks that messages below the logger's level are dropped and that text, level, code and stack
 * trace reach the handlers. MimbLogOutputStream must parse that XML back into the same events,
 * with a plain line mixed in. Further tests read back one event of ten million characters in a
 * single write, and check that the local level, once set, overrides the global one. The global
 * logger is cleared after every test.
 */
package MITI.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.server.services.common.LogEvent;
import MITI.util.text.MessageLiteral.MessageLevel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class MIRLoggerTest {

  @After
  public void clearLogger() {
    MIRLogger.clear();
  }

  @Test
  public void messageReachesEachHandlerFormattedAtItsLevel() throws Exception {
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    BufferedLogEventHandler buffer = new BufferedLogEventHandler();
    MIRLogger logger = new MIRLogger(new PrintStreamLogEventHandler(new PrintStream(text, true, "UTF-8")),
        new XmlLogEventHandler(xml), buffer);
    MIRLogger.setLogger(logger);
    // With the local level at INFO, the DEBUG message is dropped, so the buffer expects two
    // events, not three.
    logger.setLocalLevel(MessageLevel.INFO.ordinal());

    // This call names no logger, so it goes to the logger set globally just above; that is the
    // same instance, so the warning reaches the buffer as well.
    BLIB.WRN_FILE_NOT_FOUND.log("a b.txt");
    BLIB.DBG_DEBUG.log(logger, "dropped at INFO");
    // The exception becomes the event's stack trace, and 4 fills the message's placeholder.
    BLIB.NUM_WORKER_THREADS.log(logger, new IllegalStateException("cause"), 4);

    List<LogEvent> events = buffer.getEvents();
    assertEquals(2, events.size());
    LogEvent warning = events.get(0);
    assertEquals("File 'a b.txt' not found.", warning.getText());
    assertEquals(MessageLevel.WARNING.ordinal(), warning.getLevel());
    assertEquals(BLIB.WRN_FILE_NOT_FOUND.getId(), warning.getCode());
    // A message logged without an exception has a null stack trace.
    assertNull(warning.getStackTrace());
    assertTrue(events.get(1).getStackTrace().contains("IllegalStateException: cause"));

    String printed = text.toString("UTF-8");
    assertTrue(printed, printed.contains("File 'a b.txt' not found."));
    assertTrue(printed, printed.contains("Maximum number of worker threads: 4"));
    assertTrue(printed, !printed.contains("dropped"));

    // the child process's XML log, read back as the parent does
    final List<LogEvent> readBack = new ArrayList<LogEvent>();
    // An anonymous subclass that collects each parsed event in readBack.
    MimbLogOutputStream in = new MimbLogOutputStream() {
      @Override
      protected void processEvent(LogEvent event) {
        readBack.add(event);
      }
    };
    // The plain line, which is not XML, still becomes an event of its own and comes first, before
    // the two XML events.
    in.write("plain line\n".getBytes("UTF-8"));
    in.write(xml.toByteArray());
    in.close();
    assertEquals(3, readBack.size());
    assertEquals("plain line", readBack.get(0).getText());
    for (int i = 0; i < 2; i++) {
      assertEquals(events.get(i).getText(), readBack.get(i + 1).getText());
      assertEquals(events.get(i).getLevel(), readBack.get(i + 1).getLevel());
      assertEquals(events.get(i).getCode(), readBack.get(i + 1).getCode());
      // Times are compared after integer division by 1000, so they only need to agree to the
      // second.
      assertEquals(events.get(i).getTime() / 1000, readBack.get(i + 1).getTime() / 1000);
    }
    assertTrue(readBack.get(2).getStackTrace().contains("IllegalStateException: cause"));
  }

  @Test
  public void eventOfEightSizeDigitsIsReadBackWhole() throws Exception {
    // Ten million characters make a size of eight digits; readBack is checked without calling
    // close, so the event must already be handled when write returns.
    char[] text = new char[10000000];
    java.util.Arrays.fill(text, 'x');
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    XmlLogEventHandler.writeLogEventXml(new LogEvent(new String(text), 2, "C"), xml);
    final List<LogEvent> readBack = new ArrayList<LogEvent>();
    MimbLogOutputStream in = new MimbLogOutputStream() {
      @Override
      protected void processEvent(LogEvent event) {
        readBack.add(event);
      }
    };
    in.write(xml.toByteArray());
    assertEquals(1, readBack.size());
    assertEquals(text.length, readBack.get(0).getText().length());
  }

  @Test
  public void levelsFollowTheLocalThenTheGlobalSetting() {
    BufferedLogger logger = new BufferedLogger();
    // The global level is shared by every logger, so it is saved here and restored in finally to
    // keep it from leaking into other tests.
    int global = MIRLogger.getGlobalLevel();
    try {
      MIRLogger.setGlobalLevel(MessageLevel.DEBUG.ordinal());
      BLIB.DBG_DEBUG.log(logger, "kept at DEBUG");
      // The local ERROR level now drops the warning even though the global level is DEBUG.
      logger.setLocalLevel(MessageLevel.ERROR.ordinal());
      BLIB.WRN_FILE_NOT_FOUND.log(logger, "dropped at ERROR");
      // Setting 99 must leave the global level at DEBUG.
      MIRLogger.setGlobalLevel(99);
      assertEquals(MessageLevel.DEBUG.ordinal(), MIRLogger.getGlobalLevel());
    } finally {
      MIRLogger.setGlobalLevel(global);
    }
    // Only the DEBUG message, logged before the local level was set, remains.
    assertEquals(1, logger.getEvents().size());
    assertEquals("kept at DEBUG", logger.getEvents().iterator().next().getText());
  }
}
