/*
 * Checks that LocalMimbDriver, given a home made by MimbRequestsTest.mimbHome, fails every request
 * at the licence check. The three queries throw MimbErrorResponse, whose message and attached log
 * name the missing licence. The three runs return false and write the same error to the log passed
 * in. TextLog and noParameters are package-visible so RemoteMimbDriverTest can reuse them.
 */
package MITI.sf.client.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.mimb.executable.MimbRequestsTest;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageType;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.ValidationLevelType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local driver runs each MIMB request in a thread of its own, through MimbExecutable.executeRequest: every
 * request ends at the licence refusal, which the requests for data throw and the runs report as a failure and log.
 */
public class LocalMimbDriverTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A client log that keeps the level and text of the messages. */
  static class TextLog extends Log {
    /**
     * Collects one line per message: its type, a space, its value and a newline.
     */
    final StringBuilder text = new StringBuilder();

    @Override
    public void printMimbLog(LogType log) {
      // A null log or null message array adds nothing.
      if (log != null && log.getMessage() != null)
        for (MessageType message : log.getMessage())
          text.append(message.getType()).append(' ').append(message.get_value()).append('\n');
    }
  }

  /** Bridge information with no parameter, so that a run asks MIMB for none. */
  static GetBridgeInformationResponse noParameters() {
    GetBridgeInformationResponse info = new GetBridgeInformationResponse();
    info.setBridgeParameter(new GetBridgeInformationResponseBridgeParameter[0]);
    return info;
  }

  @Test
  public void operationsEndAtTheLicenceRefusal() throws Exception {
    LocalMimbDriver driver = new LocalMimbDriver(MimbRequestsTest.mimbHome(folder.newFolder("home")).getPath(), null);
    // The three queries are wrapped as Callables so one loop can check that each throws.
    for (Callable<?> request : Arrays.<Callable<?>>asList(() -> driver.getBridgeList(DirectionType.IMPORT), () -> driver.getBridgeSpecs(),
        () -> driver.getBridgeInfo("MetaIntegrationXml", DirectionType.EXPORT))) {
      try {
        request.call();
        fail("the request passed the licence check");
      } catch (MimbErrorResponse refused) {
        assertTrue(refused.getMessage(), refused.getMessage().contains("No MIMB licence"));
        TextLog log = new TextLog();
        log.printMimbLog(refused.getLog());
        // The log line carries the ERROR type and the exception class, not only the licence text.
        assertTrue(log.text.toString(), log.text.toString().contains("ERROR MIMB request failed with error MITI.MIRException: No MIMB licence"));
      }
    }

    // One log is shared by the three runs so that their errors can be counted together.
    TextLog log = new TextLog();
    GetBridgeInformationResponse info = noParameters();
    assertFalse(driver.executeImportExport("MetaIntegrationXml", info, new HashMap<String, String>(), "MetaIntegrationXml", info,
      new HashMap<String, String>(), ValidationLevelType.BASIC, log));
    assertFalse(driver.browse("MetaIntegrationXml", DirectionType.IMPORT, info, new HashMap<String, String>(), "File", false,
      folder.newFile("browse.xml").getPath(), log, 0));
    assertFalse(driver.test("MetaIntegrationXml", DirectionType.IMPORT, info, new HashMap<String, String>(), false, log, 0));
    // split returns one more piece than there are matches when the text does not end with the
    // phrase: "a X b X c X\n" gives 4 pieces, so three runs give 3.
    assertEquals(log.text.toString(), 3, log.text.toString().split("No MIMB licence").length - 1);
  }
}
