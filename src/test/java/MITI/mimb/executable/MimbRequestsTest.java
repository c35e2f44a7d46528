/*
 * Runs the bridge list, specification, parameter saving and bridge information requests as action
 * objects in process against a fresh home, prints each reply as text or XML, and checks the
 * printed result. Two tests call MimbExecutable.executeRequest directly to see which work is done
 * before the licence check refuses a request. BridgeRunTest and MimbExecutableTest also use
 * mimbHome, which copies the jars from home/java under the JVM's working directory, so the tests
 * must run from a directory that holds it.
 */
package MITI.mimb.executable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.actions.Action;
import MITI.mimb.executable.actions.GetBridgeInformationAction;
import MITI.mimb.executable.actions.GetBridgeListAction;
import MITI.mimb.executable.actions.GetBridgeSpecsAction;
import MITI.mimb.executable.actions.SaveBridgeParametersAction;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.printers.Printer;
import MITI.mimb.executable.printers.TextPrinter;
import MITI.mimb.executable.printers.XmlPrinter;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.requests.GetBridgeListRequest;
import MITI.mimb.executable.requests.GetBridgeSpecsRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.SaveBridgeParametersRequest;
import MITI.util.file.FileUtil;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The requests of the command line, each run as MimbExecutable runs it after the licence check: the action
 * generateRequestActions creates, executed, and its reply printed.
 */
public class MimbRequestsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File home;
  private MIRSetup setup;
  private MIRModelBridges bridges;
  private BridgeLoader loader;

  /** A MIMB home holding the jars the build puts in home/java, with its data inside it. */
  public static File mimbHome(File dir) throws IOException {
    File java = new File(dir, "java");
    java.mkdirs();
    // The path is relative to the JVM's working directory; if home/java is absent, listFiles
    // returns null and the loop throws a NullPointerException.
    for (File jar : new File("home/java").listFiles())
      Files.copy(jar.toPath(), new File(java, jar.getName()).toPath());
    new File(dir, "conf").mkdirs();
    new File(dir, "bin").mkdirs();
    new File(dir, "data").mkdirs();
    // Backslashes become forward slashes because a properties file reads a backslash as an escape;
    // C:\x\data would otherwise lose its separators.
    FileUtil.writeContent(new File(dir, "conf/conf.properties"), "M_DATA_DIRECTORY=" + new File(dir, "data").getPath().replace('\\', '/'),
      FileUtil.UTF8);
    return dir;
  }

  @Before
  public void makeHome() throws Exception {
    home = mimbHome(folder.newFolder("home"));
    setup = MIRSetup.loadSetup(home);
    bridges = MIRModelBridges.load(home);
    loader = new BridgeLoader(setup.getJavaDirectory());
  }

  private static Request request(String xml) throws Exception {
    return Request.decodeXmlRequest(MIRBridgeLib.parseXmlString(xml, true, MIRLogger.getLogger()).getDocumentElement());
  }

  /** Executes the action and prints its reply as MimbExecutable does. */
  private static String reply(Action action, boolean xml) throws Exception {
    action.execute();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The stream flushes automatically and uses UTF-8, the same charset used to read the bytes
    // back.
    PrintStream stream = new PrintStream(out, true, "UTF-8");
    BufferedLogEventHandler events = new BufferedLogEventHandler();
    Printer printer = xml ? new XmlPrinter(stream, MIRLogger.getLogger(), events) : new TextPrinter(stream, MIRLogger.getLogger(), events);
    printer.printReply(action.getResponse());
    return out.toString("UTF-8");
  }

  @Test
  public void bridgeListNamesTheBridgesOfTheCatalogue() throws Exception {
    // Built the way the command line builds it for -i list, with an empty user identity.
    GetBridgeListRequest importList = new GetBridgeListRequest(); // -i list
    importList.setIsExport(false);
    importList.setUserIdentity("");
    assertEquals("MetaIntegrationMultiModelXml\nMetaIntegrationXml\n\n",
      reply(new GetBridgeListAction(setup, bridges, importList, OEMCode.NOT_OEM), false).replace("\r", ""));

    String xml = reply(new GetBridgeListAction(setup, bridges, (GetBridgeListRequest) request(
      "<GetBridgeListRequest direction='EXPORT' specification='true'/>"), OEMCode.NOT_OEM), true);
    assertTrue(xml, xml.contains("direction=\"EXPORT\""));
    assertTrue(xml, xml.contains("bridgeIdentifier=\"MetaIntegrationXml\""));
    assertTrue(xml, xml.contains("productName=\"Meta Integration XML (MIX)\""));
  }

  @Test
  public void specificationsOfAllBridges() throws Exception {
    String text = reply(new GetBridgeSpecsAction(setup, bridges, (GetBridgeSpecsRequest) request("<GetBridgeSpecsRequest/>")), false);
    assertTrue(text, text.contains("MetaIntegrationXml EXPORT Meta Integration XML (MIX) - File Enabled"));
    // Counts the occurrences of "Enabled": split gives one more piece than there are matches as
    // long as text follows the last one, so four matches give five pieces.
    assertEquals(4, text.split("Enabled").length - 1);
  }

  @Test
  public void savedParametersShowInTheBridgeInformation() throws Exception {
    // %s takes the user identity; the File parameter carries both the typed text and the resolved
    // path, and an Unknown parameter is included as well.
    String save = "<SaveBridgeParametersRequest userIdentity='%s' bridgeIdentifier='MetaIntegrationXml' direction='IMPORT'>"
      + "<BridgeParameter bridgeParameterIdentifier='File' clientSpecifiedText='~/model.xml'>/data/model.xml</BridgeParameter>"
      + "<BridgeParameter bridgeParameterIdentifier='Unknown'>x</BridgeParameter></SaveBridgeParametersRequest>";
    Action anonymous = new SaveBridgeParametersAction(loader, setup, bridges, (SaveBridgeParametersRequest) request(String.format(save, "")),
      OEMCode.NOT_OEM);
    // An empty user identity makes the save fail with ERROR_EXE, and the text reply reports the
    // failure.
    assertTrue(reply(anonymous, false).contains("The tool failed"));
    assertEquals(MimbExecutable.MIMBReturnCode.ERROR_EXE, anonymous.getResult());

    Action saved = new SaveBridgeParametersAction(loader, setup, bridges, (SaveBridgeParametersRequest) request(String.format(save, "ann")),
      OEMCode.NOT_OEM);
    reply(saved, true);
    assertEquals(MimbExecutable.MIMBReturnCode.SUCCESS_SAVE_OPTIONS, saved.getResult());
    // The parameters are saved per user under the data history directory, in a file named after
    // the bridge and the direction.
    assertTrue(new File(setup.getDataHistoryDirectory(), "ann/MIRMetaIntegrationXmlImport.xml").exists());

    GetBridgeInformationRequest information = (GetBridgeInformationRequest) request(
      "<GetBridgeInformationRequest userIdentity='ann' bridgeIdentifier='MetaIntegrationXml' direction='IMPORT'/>");
    String text = reply(new GetBridgeInformationAction(loader, setup, bridges, information, OEMCode.NOT_OEM), false);
    assertTrue(text, text.startsWith("[MetaIntegrationXml]"));
    assertTrue(text, text.contains("productName:Meta Integration XML (MIX)"));
    // Parameter headers are indented by two spaces and their fields by four.
    assertTrue(text, text.contains("  [File]\n    displayName:File\n    type:FILE\n    mandatory:true"));
    // The saved value shown is the text the client typed, not the resolved path.
    assertTrue(text, text.contains("saved value:~/model.xml"));
  }

  @Test
  public void scriptWriterRunsBeforeTheLicenceCheck() throws Exception {
    File script = new File(folder.getRoot(), "mimb.bat");
    String run = "<RunMimbExtendedRequest commandLineFile='%s' validationLevel='BASIC'><Import bridgeIdentifier='MetaIntegrationXml'>"
      + "<BridgeParameter bridgeParameterIdentifier='File/Directory'>in.xml</BridgeParameter></Import>"
      + "<Export bridgeIdentifier='MetaIntegrationXml'><BridgeParameter bridgeParameterIdentifier='File/Directory'>out.xml</BridgeParameter></Export>"
      + "</RunMimbExtendedRequest>";
    // With a command line file set, the request writes the batch script and returns without an
    // exception, so the licence check is never reached.
    MimbExecutable.executeRequest(request(String.format(run, script.getPath())), MIRLogger.getLogger(), home, null);
    String text = FileUtil.readContent(script, FileUtil.UTF8);
    // Each option is appended to its own variable, and file paths are quoted.
    assertTrue(text, text.contains("set import=%import% -i MetaIntegrationXml\nset import=%import% -f \"in.xml\""));
    assertTrue(text, text.contains("set validate=%validate% -v BASIC"));
    assertTrue(text, text.contains("set export=%export% -t \"out.xml\""));
    assertTrue(text, text.contains("MIMB %import% %validate% %export%"));

    try {
      // With an empty file name no script is written, so the run goes on to the licence check,
      // which throws.
      MimbExecutable.executeRequest(request(String.format(run, "")), MIRLogger.getLogger(), home, null);
      fail("the run passed the licence check");
    } catch (MIRException refused) {
      assertTrue(refused.getMessage(), refused.getMessage().contains("licence"));
    }
  }

  @Test
  public void noCallerIdPassesTheLicenceCheck() throws Exception {
    try {
      // Passing a caller id as the last argument still ends in a licence refusal.
      MimbExecutable.executeRequest(request("<GetBridgeListRequest direction='EXPORT'/>"), MIRLogger.getLogger(), home,
        "Meta Integration Repository Management Web");
      fail("the OEM caller id passed the licence check");
    } catch (MIRException refused) {
      assertTrue(refused.getMessage(), refused.getMessage().contains("licence"));
    }
  }
}
