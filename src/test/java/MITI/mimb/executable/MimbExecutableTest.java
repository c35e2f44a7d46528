/*
 * Starts the command line in a separate JVM from Mimb.jar in a fresh home for each test, with the
 * temporary folder as its working directory, and checks exit codes and the captured output. mimb
 * overwrites the out and err fields on every call, so each assertion reads the output of the most
 * recent call.
 */
package MITI.mimb.executable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.util.file.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line, started as bin/mimb.sh starts it: every request ends at the licence refusal, and only what
 * comes before the licence check (usage, driver download, request parsing) does its work.
 */
public class MimbExecutableTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File home;
  private String out;
  private String err;

  @Before
  public void makeHome() throws Exception {
    home = MimbRequestsTest.mimbHome(folder.newFolder("home"));
  }

  private int mimb(String... args) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-Dmimb.home=" + home.getPath(), "-jar", new File(home, "java/Mimb.jar").getPath()));
    command.addAll(Arrays.asList(args));
    File stdout = new File(folder.getRoot(), "stdout.txt");
    File stderr = new File(folder.getRoot(), "stderr.txt");
    // Both streams go to files rather than pipes, and both files are overwritten on each call.
    Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectOutput(stdout).redirectError(stderr).start();
    int exit = process.waitFor();
    // Read only after waitFor returns, so the files are complete.
    out = new String(Files.readAllBytes(stdout.toPath()), StandardCharsets.UTF_8);
    err = new String(Files.readAllBytes(stderr.toPath()), StandardCharsets.UTF_8);
    return exit;
  }

  @Test
  public void helpAndUsage() throws Exception {
    assertEquals(0, mimb("--help"));
    assertTrue(out, out.contains("{ -i | --import }"));
    // -h is not an option: the exit code is 1, the usage still goes to standard output, and the
    // error goes to standard error.
    assertEquals(1, mimb("-h"));
    assertTrue(out, out.contains("{ -e | --export }"));
    assertTrue(err, err.contains("Unsupported option: -h"));
  }

  @Test
  public void requestsEndAtTheLicenceRefusal() throws Exception {
    assertEquals(1, mimb("-i", "list"));
    // Nothing is printed to standard output; the refusal goes to standard error.
    assertEquals("", out);
    assertTrue(err, err.contains("MIMB_E0001 ERROR: No MIMB licence"));

    File request = new File(folder.getRoot(), "request.xml");
    FileUtil.writeContent(request, "<GetBridgeListRequest direction='EXPORT'/>", FileUtil.UTF8);
    File log = new File(folder.getRoot(), "log.xml");
    // The reply path is relative, so it resolves in the working directory, the temporary folder
    // root; the log file receives the error event.
    assertEquals(1, mimb("-r", request.getPath(), "-y", "reply.xml", "-l", log.getPath()));
    String events = FileUtil.readContent(log, FileUtil.UTF8);
    assertTrue(events, events.contains("<!-- MIRLog size=") && events.contains("type=\"ERROR\">No MIMB licence"));
    // length is 0 whether the file is missing or empty, so this only checks that no reply was
    // written.
    assertEquals(0, new File(folder.getRoot(), "reply.xml").length());
  }

  @Test
  public void driverDownloadZipsTheDownloadFolder() throws Exception {
    new File(home, "data/download/MIMB").mkdirs();
    FileUtil.writeContent(new File(home, "data/download/MIMB/driver.jar"), "jar", FileUtil.UTF8);
    assertEquals(0, mimb("-d"));
    // Exactly one zip must match the fixed prefix and suffix; the middle of the name may vary.
    File[] patches = home.listFiles((dir, name) -> name.startsWith("MIMB-ThirdParty-Patch-100-") && name.endsWith(".zip"));
    assertEquals(1, patches.length);
    // The message may be printed on either stream, so both are searched.
    assertTrue(err + out, (err + out).contains("Drivers were downloaded to '" + patches[0].getPath()));
  }
}
