package MITI.sf.client.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.mimb.executable.MimbRequestsTest;
import MITI.sf.client.axis.MimbClient;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.BridgeRunConfigurationType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.RunMimbType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.rest.MimbRest;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standinagent.MimbAgent;

/**
 * The remote driver against the MIMB agent stand-in on the loopback address: the MIMB requests come back refused by
 * the licence check, a run is started and polled to its end, files go to the agent's folder and back, and the
 * agent refuses an upgrade.
 */
public class RemoteMimbDriverTest {

  /**
   * A new temporary folder per test holds the agent's MIMB home and the local model files, so runs
   * never see each other's files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private MimbAgent agent;
  private MimbClient client;
  private RemoteMimbDriver driver;

  @Before
  public void startAgent() throws Exception {
    // The client is pointed at getUrl, so it does not rely on the second argument given here as a
    // fixed port.
    agent = MimbAgent.start(MimbRequestsTest.mimbHome(folder.newFolder("home")), 0);
    client = new MimbClient(agent.getUrl());
    driver = new RemoteMimbDriver(client, false, false, null, null);
  }

  @After
  public void stopAgent() {
    // JUnit runs this even when a test fails, so the agent never outlives its test.
    agent.stop();
  }

  @Test
  public void requestsAndRunsEndAtTheLicenceRefusal() throws Exception {
    // The bridge-list request must be refused with ERROR_LICENSE. The refusal carries the agent's
    // log, which is replayed into a text log so the licence message can be found.
    try {
      driver.getBridgeList(DirectionType.IMPORT);
      fail("the bridge list passed the licence check");
    } catch (MimbErrorResponse refused) {
      assertEquals("ERROR_LICENSE", refused.getMessage());
      LocalMimbDriverTest.TextLog log = new LocalMimbDriverTest.TextLog();
      log.printMimbLog(refused.getLog());
      assertTrue(log.text.toString(), log.text.toString().contains("ERROR No MIMB licence"));
    }

    LocalMimbDriverTest.TextLog log = new LocalMimbDriverTest.TextLog();
    GetBridgeInformationResponse info = LocalMimbDriverTest.noParameters();
    // The same descriptor without parameters serves both import and export. A false result means
    // the run failed, and the log must open with the application note and end with the
    // missing-licence error.
    assertFalse(driver.executeImportExport("MetaIntegrationXml", info, new HashMap<String, String>(), "MetaIntegrationXml", info,
      new HashMap<String, String>(), ValidationLevelType.BASIC, log));
    assertTrue(log.text.toString(), log.text.toString().startsWith("INFO Running as an application"));
    assertTrue(log.text.toString(), log.text.toString().endsWith("ERROR No MIMB licence: the licence file is missing or empty.\n"));

    // the same run, as the request element that names its bridges
    RunMimbType request = new RunMimbType();
    request.set_import(new BridgeRunConfigurationType());
    request.get_import().setBridgeIdentifier("MetaIntegrationXml");
    // Export reuses the import configuration object, so both sides name the same bridge.
    request.setExport(request.get_import());
    log = new LocalMimbDriverTest.TextLog();
    // The request is turned into XML and parsed back, so execute reads it as a document, with this
    // driver on both sides; the run must end at the same licence error.
    assertFalse(MimbDriver.execute(XmlUtil.parseString(MimbRest.createXmlRequest(request)), false, null, false, null, driver, info, driver, info,
      log, 0));
    assertTrue(log.text.toString(), log.text.toString().endsWith("ERROR No MIMB licence: the licence file is missing or empty.\n"));
  }

  @Test
  public void filesGoToTheAgentAndBack() throws Exception {
    for (boolean compress : new boolean[] { false, true }) {
      // The name includes the flag, so the compressed and uncompressed rounds never collide in the
      // temporary folder.
      File local = folder.newFile("model" + compress + ".xml");
      FileUtil.writeContent(local, "<model compress='" + compress + "'/>", FileUtil.UTF8);
      BridgeParameterType parameter = new BridgeParameterType();
      parameter.set_value(local.getPath());
      RemoteFileProcessor file = new RemoteFileProcessor(OpenModeType.READWRITE, TypeType.FILE, parameter, compress);

      // preprocess sends the local file and rewrites the parameter value to the agent-side path.
      // That path must lie in the agent's folder and hold the same content.
      file.preprocess(client);
      File remote = new File(parameter.get_value());
      assertTrue(remote.getPath(), remote.toPath().startsWith(agent.getFolder()));
      assertEquals("<model compress='" + compress + "'/>", FileUtil.readContent(remote, FileUtil.UTF8));

      FileUtil.writeContent(remote, "<model exported='" + compress + "'/>", FileUtil.UTF8);
      // After the remote copy is overwritten, postprocess with true brings it back over the local
      // file and removes the remote copy.
      file.postprocess(client, true);
      assertEquals("<model exported='" + compress + "'/>", FileUtil.readContent(local, FileUtil.UTF8));
      assertFalse(remote.exists());
    }
  }

  @Test
  public void upgradeIsRefused() throws Exception {
    try {
      driver.upgrade(new LocalMimbDriverTest.TextLog(), folder.newFile("mimb-bundle.zip"));
      fail("the agent upgraded MIMB");
    } catch (MimbAgentFault refused) {
      assertEquals("The MIMB agent stand-in does not upgrade MIMB.", refused.getMessage());
    }
  }
}
