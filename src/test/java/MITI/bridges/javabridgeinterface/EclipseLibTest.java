package MITI.bridges.javabridgeinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Eclipse class path computed by its own command, in a child JVM, as a bridge starts it.
 */
public class EclipseLibTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void commandWritesTheClassPathOfThePluginsInItsReply() throws Exception {
    // an installation folder whose name holds an XML markup character
    File eclipse = MITI.bridges.eclipselib.EclipseLibTest.eclipse(folder.newFolder("R&D eclipse")).getCanonicalFile();
    File request = folder.newFile("request.xml");
    File reply = new File(folder.getRoot(), "reply.xml");
    FileUtil.writeContent(request, "<EclipseRequest eclipsePlatformBasePath='" + XmlUtil.escapeXml(eclipse.getPath()) + "' usePlatformXml='false' replyXmlFile='"
      + reply + "'><Plugin id='org.ex.core'/><Plugin id='org.ex.ui'/></EclipseRequest>", FileUtil.UTF8);
    File log = new File(folder.getRoot(), "log.xml");
    Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "--add-exports",
      "java.base/sun.net.www.protocol.file=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
      EclipseLib.class.getName(), "-r", request.getPath()).redirectErrorStream(true).redirectOutput(log).start();
    assertEquals(0, process.waitFor());

    // the newest version of org.ex.core, then the class path of the unpacked org.ex.ui
    String classPath = new File(eclipse, "plugins/org.ex.core_1.10.0.jar") + File.pathSeparator + new File(eclipse,
      "plugins/org.ex.ui_2.0.0/ui.jar");
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<ClassPath success='true'>" + classPath.replace("&", "&amp;") + "</ClassPath>\n",
      FileUtil.readContent(reply, FileUtil.UTF8));
    assertEquals(classPath, XmlUtil.getElementValue(XmlUtil.parseString(FileUtil.readContent(reply, FileUtil.UTF8))));
    // the log goes to the caller as XML events
    assertTrue(FileUtil.readContent(log, FileUtil.UTF8).contains("type=\"INFO\">Found eclipse plugin &apos;org.ex.ui&apos;"));
  }
}
