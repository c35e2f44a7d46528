/*
 * Runs JavaModelConverter as its own main class in a child JVM and checks its exit code and log.
 * convert writes the model into a fresh work directory and writes a small XML request naming the
 * converter class and that directory. It then starts the child with the current class path and
 * sends both of the child's output streams to the log file.
 */
package MITI.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.converter.etl.MIREtlModelConverter;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.util.file.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaModelConverterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Runs the converter class on the model from JavaModelConverter's own command; returns the exit code. */
  private int convert(String converter, MIRStoreModel model, File log) throws Exception {
    File dir = folder.newFolder();
    new MIRMixManager(dir).writeFile(MIRMixManager.getModelFile(dir), model);
    // The request sits beside the work directory, is named after it, and gives the converter as a
    // slash-separated class name.
    File request = new File(dir.getParentFile(), dir.getName() + ".xml");
    Files.write(request.toPath(), ("<run converter=\"" + converter.replace('.', '/') + "\" dir=\"" + dir + "\" javaVersion=\"1.8\"/>")
      .getBytes(StandardCharsets.UTF_8));
    return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
      "--add-exports", "java.base/sun.net.www.protocol.file=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
      JavaModelConverter.class.getName(), "-r", request.getPath()).redirectErrorStream(true).redirectOutput(log).start().waitFor();
  }

  @Test
  public void converterNamedInTheRequestRunsInItsOwnJvm() throws Exception {
    File log = folder.newFile();
    // Exit code 0 means the converter succeeded, and its completion message is written to the log
    // file.
    assertEquals(0, convert(MIRErModelConverter.class.getName(), MIRMixManagerTest.storeModel("Sales"), log));
    assertTrue(FileUtil.readContent(log, FileUtil.UTF8).contains("E/R converter complete"));

    // nothing an ETL tool can take: the conversion fails
    MIRStoreModel report = new MIRStoreModel();
    // This is a store model of type 4 with no content, which the ETL converter rejects with exit
    // code 1.
    report.setStoreType((byte) 4);
    assertEquals(1, convert(MIREtlModelConverter.class.getName(), report, log));
    assertTrue(FileUtil.readContent(log, FileUtil.UTF8).contains("There are not suitable ETL models to export."));

    assertEquals(1, convert("MITI.converter.MIRNoSuchConverter", report, log));
    // The log is XML, so apostrophes in messages appear as &apos;.
    assertTrue(FileUtil.readContent(log, FileUtil.UTF8).contains("Could not load java class &apos;MITI.converter.MIRNoSuchConverter&apos;"));
  }
}
