/*
 * Runs import, report, export, browse and test actions in process against a home directory built
 * by MimbRequestsTest.mimbHome, and also starts the Java bridge in child JVMs directly. Before
 * each test, makeHome builds a fresh home, setup, bridge catalogue and loader, and installs a
 * BufferedLogger as the global logger so that logged() can read what the actions wrote;
 * clearLogger removes it afterwards. run chains the actions so each one works in the directory of
 * the one before, stops at the first failure, and returns every action it created. salesFile
 * writes a model that BASIC validation changes, so the tests can tell whether validation ran.
 */
package MITI.mimb.executable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.MimbExecutable.MIMBReturnCode;
import MITI.mimb.executable.actions.Action;
import MITI.mimb.executable.actions.BrowseAction;
import MITI.mimb.executable.actions.ExportAction;
import MITI.mimb.executable.actions.ImportAction;
import MITI.mimb.executable.actions.ReportAction;
import MITI.mimb.executable.actions.TestAction;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.requests.BrowseRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.requests.TestRequest;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.server.services.common.LogEvent;
import MITI.util.file.FileUtil;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bridges run as MimbExecutable runs them after the licence check: the stand-in plug-in loaded from the MIMB
 * home's jars, running its Java bridge in a child JVM.
 */
public class BridgeRunTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Installed as the global logger in makeHome; logged() reads its events.
   */
  private final BufferedLogger log = new BufferedLogger();
  private File home;
  private MIRSetup setup;
  private MIRModelBridges bridges;
  private BridgeLoader loader;

  @Before
  public void makeHome() throws Exception {
    home = MimbRequestsTest.mimbHome(folder.newFolder("home"));
    setup = MIRSetup.loadSetup(home);
    bridges = MIRModelBridges.load(home);
    // The loader reads the bridge jars from the setup's Java directory, which holds the jars
    // copied into the home.
    loader = new BridgeLoader(setup.getJavaDirectory());
    MIRLogger.setLogger(log);
  }

  @After
  public void clearLogger() {
    // Resets the global logger so that later tests do not write into this test's buffer.
    MIRLogger.clear();
  }

  private static Request request(String xml) throws Exception {
    return Request.decodeXmlRequest(MIRBridgeLib.parseXmlString(xml, true, MIRLogger.getLogger()).getDocumentElement());
  }

  private String logged() {
    StringBuilder text = new StringBuilder();
    for (LogEvent event : log.getEvents())
      text.append(event.getText()).append('\n');
    return text.toString();
  }

  /** The sales model with a foreign key that lost its candidate key, written without validation. */
  private File salesFile() throws Exception {
    MIRStoreModel model = MIRMixManagerTest.storeModel("SALES");
    ((MIRForeignKey) ((MIRClass) model.getDataPackage("DBO").getNamespaceElement("ORDERS")).getKeys().first()).removeCandidateKey();
    // Every call writes to the same sales.xml, so each run reads a freshly written copy.
    File file = new File(folder.getRoot(), "sales.xml");
    new MIRMIXExport((byte) 0).run(file, model);
    return file;
  }

  /** Creates the actions of a run request as generateRequestActions does and executes them in turn. */
  private List<Action> run(String runRequest) throws Exception {
    RunMimbExtendedRequest run = (RunMimbExtendedRequest) request(runRequest);
    List<Action> actions = new ArrayList<Action>();
    if (run.getImportRequest() != null) {
      // A report follows the import and works in the same directory; it is only added when the
      // request has an import.
      actions.add(new ImportAction(loader, setup, bridges, run.getImportRequest(), run.getValidationLevel(), run.getLogLevel(), "", OEMCode.NOT_OEM));
      actions.add(new ReportAction(setup, "", run.getImportRequest()));
    }
    if (run.getExportRequest() != null)
      actions.add(new ExportAction(loader, setup, bridges, run.getExportRequest(), run.getValidationLevel(), run.getLogLevel(), "", OEMCode.NOT_OEM));
    // previous stays null for the first action, which keeps its own directory; each later action
    // takes the directory of the one before, so the export reads the model the import wrote.
    Action previous = null;
    for (Action action : actions) {
      if (previous != null)
        action.setDirectory(previous.getDirectory());
      action.execute();
      // After a failure the loop stops, and the actions after it are never executed, although they
      // stay in the returned list.
      if (action.getResult() != MIMBReturnCode.SUCCESS)
        break;
      previous = action;
    }
    return actions;
  }

  private static String bridge(String tag, String bridgeId, String path) {
    // The path goes into the XML without escaping, so it must not hold quotes or angle brackets.
    return "<" + tag + " bridgeIdentifier='" + bridgeId + "'><BridgeParameter bridgeParameterIdentifier='File/Directory'>" + path
      + "</BridgeParameter></" + tag + ">";
  }

  private static int orderKeys(MIRStoreModel model) {
    // Number of keys on table ORDERS in schema DBO; the sales model has 1 when validation has not
    // removed it.
    return ((MIRClass) model.getDataPackage("DBO").getNamespaceElement("ORDERS")).getKeys().size();
  }

  @Test
  public void importValidatesThenExportWritesTheModel() throws Exception {
    File out = new File(folder.getRoot(), "out.xml");
    // Paths relative to the JVM's working directory check that the bridges resolve relative input
    // as it would be typed there.
    Path workingDirectory = Paths.get("").toAbsolutePath(); // the paths as typed there, relative
    List<Action> actions = run("<RunMimbExtendedRequest validationLevel='BASIC'>"
      + bridge("Import", "MetaIntegrationXml", workingDirectory.relativize(salesFile().toPath()).toString())
      + bridge("Export", "MetaIntegrationXml", workingDirectory.relativize(out.toPath()).toString()) + "</RunMimbExtendedRequest>");
    // Three actions here: import, report and export.
    for (Action action : actions)
      assertEquals(MIMBReturnCode.SUCCESS, action.getResult());
    MIRStoreModel exported = (MIRStoreModel) new MIRMixManager(out).readFile(out);
    assertEquals("SALES", exported.getName());
    assertEquals(0, orderKeys(exported)); // BASIC removed the foreign key without a candidate key
    assertTrue(logged(), logged().contains("Calling No converter"));

    // With validation NONE the key survives, which shows it was validation, not the bridges, that
    // removed it in the first run.
    List<Action> unchecked = run("<RunMimbExtendedRequest validationLevel='NONE'>" + bridge("Import", "MetaIntegrationXml", salesFile().getPath())
      + "</RunMimbExtendedRequest>");
    // This request has an import only, so the first action's directory holds the imported model
    // file.
    File imported = MIRMixManager.getModelFile(unchecked.get(0).getDirectory());
    assertEquals(1, orderKeys((MIRStoreModel) new MIRMixManager(imported).readFile(imported)));
  }

  @Test
  public void intermediateStepThatCannotPlaceTheModelIsAnExportError() throws Exception {
    // A regular file used as a parent directory, so the export path beneath it cannot be created.
    File notADirectory = folder.newFile("model.xml");
    List<Action> actions = run("<RunMimbExtendedRequest validationLevel='NONE'>" + bridge("Import", "MetaIntegrationXml", salesFile().getPath())
      + "<Export bridgeIdentifier='MetaIntegrationMultiModelXml' bridgeDisplayName='MIMB Intermediate Step'><BridgeParameter "
      + "bridgeParameterIdentifier='File'>" + new File(notADirectory, "out.xml").getPath() + "</BridgeParameter></Export></RunMimbExtendedRequest>");
    // Index 2 is the intermediate export step, which runs after the import and the report have
    // succeeded.
    assertEquals(MIMBReturnCode.ERROR_EXPORT, actions.get(2).getResult());
  }

  @Test
  public void multiModelDirectoryIsCopiedContentByContent() throws Exception {
    File in = folder.newFolder("in");
    MIRMixManager mix = new MIRMixManager(in);
    MIRDirectoryStructureModel structure = new MIRDirectoryStructureModel();
    structure.setName("Repository");
    MIRStoreContent content = new MIRStoreContent();
    content.setName("Sales");
    structure.addFolderContent(content);
    content.addModel(MIRMixManagerTest.storeModel("SALES"));
    // The model is saved under its content first, and then the structure that lists that content.
    mix.saveModel(content);
    mix.saveDirectoryStructure(structure);

    File out = new File(folder.getRoot(), "out");
    List<Action> actions = run("<RunMimbExtendedRequest>" + bridge("Import", "MetaIntegrationMultiModelXml", in.getPath())
      + bridge("Export", "MetaIntegrationMultiModelXml", out.getPath()) + "</RunMimbExtendedRequest>");
    // Index 2 is the export, after the import and the report.
    assertEquals(MIMBReturnCode.SUCCESS, actions.get(2).getResult());
    MIRMixManager exported = new MIRMixManager(out);
    // The copy keeps the folder content name "Sales" and the model inside it.
    MIRStoreContent copied = (MIRStoreContent) exported.loadDirectoryStructure().getFolderContent("Sales");
    assertEquals("SALES", exported.loadModel(copied).getName());
  }

  @Test
  public void missingOrEmptyInputIsAnImportError() throws Exception {
    File empty = folder.newFile("empty.xml");
    // Both a path that does not exist and an existing empty file must fail the import.
    for (String input : new String[] { new File(folder.getRoot(), "missing.xml").getPath(), empty.getPath() }) {
      List<Action> actions = run("<RunMimbExtendedRequest>" + bridge("Import", "MetaIntegrationXml", input) + "</RunMimbExtendedRequest>");
      assertEquals(MIMBReturnCode.ERROR_IMPORT, actions.get(0).getResult());
    }
    // A missing file and an empty file log the same "not found" message.
    assertTrue(logged(), logged().contains("File '" + new File(folder.getRoot(), "missing.xml").getPath() + "' not found."));
    assertTrue(logged(), logged().contains("File '" + empty.getPath() + "' not found."));
  }

  @Test
  public void reportCountsTheImportedModel() throws Exception {
    File work = folder.newFolder("work");
    new MIRMixManager(work).writeFile(MIRMixManager.getModelFile(work), MIRMixManagerTest.storeModel("SALES"));
    // No import runs here: the report reads the model already written into work, so its import
    // request names a bridge and a source that are never used.
    ReportAction report = new ReportAction(setup, "", ((RunMimbExtendedRequest) request(
      "<RunMimbExtendedRequest>" + bridge("Import", "SomeDatabase", "db") + "</RunMimbExtendedRequest>")).getImportRequest());
    report.setDirectory(work);
    report.execute();
    assertEquals(MIMBReturnCode.SUCCESS, report.getResult());
    // The counts come from storeModel("SALES"): 1 database, schema DBO, 2 tables, 2 columns and 2
    // keys.
    assertTrue(logged(), logged().contains("Relational statistics: 1 database(s), 1 schema(s), 2 table(s), 0 view(s), 2 column(s), 2 key(s)"));
  }

  @Test
  public void browseAndTestTheInput() throws Exception {
    File sales = salesFile();
    File browsed = new File(folder.getRoot(), "browse.xml");
    BrowseRequest browse = (BrowseRequest) request("<BrowseRequest bridgeIdentifier='MetaIntegrationXml' browseParameterIdentifier='File' file='"
      + browsed + "'><BridgeParameter bridgeParameterIdentifier='File'>" + sales + "</BridgeParameter></BrowseRequest>");
    Action browseAction = new BrowseAction(loader, setup, bridges, browse, MIRValidationLevel.getDefaultLevel(), OEMCode.NOT_OEM);
    browseAction.execute();
    assertEquals(MIMBReturnCode.SUCCESS, browseAction.getResult());
    MIRDirectoryStructureModel structure = (MIRDirectoryStructureModel) new MIRMixManager(browsed).readFile(browsed);
    assertEquals("SALES", structure.getFolderContents().first().getName());

    // The sales file must pass and the missing one must fail with ERROR_TEST; comparing with ==
    // works because the loop element is the same File object as sales.
    for (File input : new File[] { sales, new File(folder.getRoot(), "missing.xml") }) {
      TestRequest test = (TestRequest) request("<TestMimbRequest bridgeIdentifier='MetaIntegrationXml'><BridgeParameter bridgeParameterIdentifier='File'>"
        + input + "</BridgeParameter></TestMimbRequest>");
      Action testAction = new TestAction(loader, setup, bridges, test, OEMCode.NOT_OEM);
      testAction.execute();
      assertEquals(input == sales ? MIMBReturnCode.SUCCESS : MIMBReturnCode.ERROR_TEST, testAction.getResult());
    }
  }

  @Test
  public void javaBridgeRunsFromItsOwnCommand() throws Exception {
    File sales = salesFile();
    File work = folder.newFolder("work");
    // The class path holds only the two jars from the home, so the child JVM runs the bridge
    // without the test's own class path.
    String classPath = new File(home, "java/Mimb.jar") + File.pathSeparator + new File(home, "java/MetaIntegration.jar");
    List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath,
      "MITI.bridges.javabridge.JavaBridge"));
    List<String> importCommand = new ArrayList<String>(command);
    // The import is given as options: it writes the model file into work from the sales file, with
    // validation NONE, so the broken key survives.
    importCommand.addAll(Arrays.asList("-c", "standin.MetaIntegrationXmlJavaBridge", "-x", "Import", "-f", MIRMixManager.getModelFile(work).getPath(),
      "-o", "File=" + sales, "-v", "NONE"));
    // Output and errors go to one log file, so the child never blocks on a pipe nobody reads;
    // waitFor returns its exit code, which must be 0.
    assertEquals(0, new ProcessBuilder(importCommand).redirectErrorStream(true).redirectOutput(new File(work, "import.log")).start().waitFor());
    assertEquals(1, orderKeys((MIRStoreModel) new MIRMixManager(work).readFile(MIRMixManager.getModelFile(work))));

    File out = new File(folder.getRoot(), "out.xml");
    File request = new File(work, "request.xml");
    // The export is given as a request file instead, naming the bridge class by path and the model
    // the import wrote.
    FileUtil.writeContent(request, "<Export bridge='standin/MetaIntegrationXmlJavaBridge' file='" + MIRMixManager.getModelFile(work)
      + "'><BridgeParameter name='File'>" + out + "</BridgeParameter></Export>", FileUtil.UTF8);
    List<String> exportCommand = new ArrayList<String>(command);
    exportCommand.addAll(Arrays.asList("-r", request.getPath()));
    File exportLog = new File(work, "export.log");
    assertEquals(0, new ProcessBuilder(exportCommand).redirectErrorStream(true).redirectOutput(exportLog).start().waitFor());
    assertEquals("SALES", new MIRMixManager(out).readFile(out).getName());
    // The child's output, captured in export.log, must hold the log block that starts with the
    // MIRLog size header.
    assertTrue(new String(Files.readAllBytes(exportLog.toPath()), StandardCharsets.UTF_8).contains("<!-- MIRLog size="));
  }
}
