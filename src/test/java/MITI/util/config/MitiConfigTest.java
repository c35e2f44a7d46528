/*
 * Writes conf/conf.properties under a temporary home and checks what MitiConfig.loadConfig reads
 * from it: the home, the data folder, the Java home resolved against the home, the log level and
 * empty Java options, plus the fallbacks when entries are missing or point nowhere. It also
 * expects loadConfig to return the same instance while the file is unchanged, and a new one once
 * the file's modification time moves.
 */
package MITI.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import MITI.util.file.FileUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MitiConfigTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Writes the file in UTF-8 under conf in the home, where loadConfig finds it in these tests.
   */
  private void writeConf(File home, String content) {
    FileUtil.writeContent(new File(home, "conf/conf.properties"), content, FileUtil.UTF8);
  }

  @Test
  public void homeDataAndJavaComeFromConfProperties() throws Exception {
    File home = folder.newFolder("home");
    File data = folder.newFolder("data");
    MimbConfiguration.setMimbHome(home.getPath());
    assertEquals(home, MimbConfiguration.getMimbHome());
    writeConf(home, "# settings\nM_DATA_DIRECTORY=" + data.getPath() + "\nM_JAVA_HOME=jre17\nMIR_LOG_LEVEL=6\n");

    MitiConfig config = MitiConfig.loadConfig(MimbConfiguration.getMimbHome());
    // The home is expected as a canonical file while the data folder stays as written, and the
    // relative jre17 is expected under the canonical home.
    assertEquals(home.getCanonicalFile(), config.getHomeDirectory());
    assertEquals(data, config.getDataDirectory());
    assertEquals(new File(home.getCanonicalFile(), "jre17").getPath(), config.getJavaHome());
    assertEquals("6", config.getLogLevel());
    assertEquals("", config.getJavaOptions());
    // A second load of the unchanged home must give back the very same object.
    assertSame(config, MitiConfig.loadConfig(home));
  }

  @Test
  public void dataFallsBackToTheTempFolderAndJavaToThisJvm() throws Exception {
    File home = folder.newFolder("home");
    // The configured data folder does not exist, so a fixed folder under java.io.tmpdir is
    // expected; with no Java home set, the running JVM's java.home is expected.
    writeConf(home, "M_DATA_DIRECTORY=" + new File(home, "missing").getPath() + "\n");
    MitiConfig config = MitiConfig.loadConfig(home);
    assertEquals(new File(System.getProperty("java.io.tmpdir"), "MetaIntegration/data"), config.getDataDirectory());
    assertEquals(System.getProperty("java.home"), config.getJavaHome());

    // a changed file is read again
    File conf = new File(home, "conf/conf.properties");
    File data = folder.newFolder("data");
    writeConf(home, "M_DATA_DIRECTORY=" + data.getPath() + "\n");
    // The modification time is pushed two seconds ahead, so the rewrite counts as a change even
    // where file times are coarse.
    conf.setLastModified(conf.lastModified() + 2000);
    MitiConfig reloaded = MitiConfig.loadConfig(home);
    assertNotSame(config, reloaded);
    assertEquals(data, reloaded.getDataDirectory());
  }
}
