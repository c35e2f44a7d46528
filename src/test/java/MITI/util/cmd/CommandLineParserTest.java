/*
 * Creates one option of each kind and runs CommandLineParser.process over argument arrays. It
 * checks the parsed values, that a help flag ends parsing without asking for the mandatory option,
 * and that five malformed command lines each raise IllegalArgumentException. The options are
 * instance fields, and JUnit makes a new instance for each test, so every test starts with unset
 * options.
 */
package MITI.util.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineParserTest {

  private final MandatoryOption from = new MandatoryOption(new String[] { "-f" }, "from");
  private final Option level = new Option(new String[] { "-c", "--consistency" }, "consistency", TypedOption.Type.INT);
  private final RepeatableOption join = new RepeatableOption(new String[] { "-j" }, "join");
  private final FlagOption download = new FlagOption(new String[] { "-d" }, "download");
  private final HelpOption help = new HelpOption(new String[] { "-h" }, "help");

  private CommandLineOption[] options() {
    return new CommandLineOption[] { from, level, join, download, help };
  }

  @Test
  public void goodOptionsAreParsed() {
    // The start index 1 skips "cmd"; --consistency sets the same option as -c, its value is read
    // as an int, and the two -j values are kept in order.
    CommandLineParser.process(new String[] { "cmd", "-f", "in.xml", "--consistency", "2", "-j", "a", "-j", "b" }, 1, options());
    assertEquals("in.xml", from.getStringValue());
    assertEquals(2, level.getIntValue());
    assertEquals(Arrays.asList("a", "b"), join.getValues());
    assertFalse(download.isSet());
  }

  @Test
  public void helpStopsTheParsingBeforeMandatoryChecks() {
    // The start index is 0, as this array has no command name; -f is missing, yet no exception is
    // expected.
    CommandLineParser.process(new String[] { "-h" }, 0, options());
    assertTrue(help.isSet());
  }

  @Test
  public void badCommandLinesAreRejected() {
    String[][] bad = {
        { "-f", "in.xml", "-z" },             // unknown option
        { "-c", "2" },                        // missing mandatory -f
        { "-f", "a", "-f", "b" },             // repeated single option
        { "-f", "a", "-c", "two" },           // not an INT
        { "-f" },                             // missing value
    };
    // Each bad line must throw: a normal return fails with the arguments shown, and the expected
    // exception is caught so the loop moves on to the next line.
    for (String[] args : bad) {
      try {
        CommandLineParser.process(args, 0, options());
        fail("accepted " + Arrays.toString(args));
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}
