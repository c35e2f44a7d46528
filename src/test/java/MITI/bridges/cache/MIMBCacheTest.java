/*
 * Stores bridge output for one bridge name and environment string under the configured home
 * folder. The cache hands out resource files that are written, marked written, and then found
 * again by a later cache for the same bridge and environment. The test checks the folder layout,
 * file naming, case-insensitive reuse, and garbage collection that keeps only the newest file of
 * each resource.
 */
package MITI.bridges.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRDate;
import MITI.util.config.MimbConfiguration;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MIMBCacheTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Captured when the test instance is built, so the home can be put back after the test.
   */
  private final File previousHome = MimbConfiguration.getMimbHome();

  @After
  public void restoreHome() {
    // Resets setup after restoring, so later tests do not see the temporary home.
    if (previousHome != null)
      MimbConfiguration.setMimbHome(previousHome.getPath());
    MIRSetup.deinit();
  }

  /**
   * Writes the content to a fresh resource file, marks it written, and backdates the marked file
   * so garbage collection can compare ages.
   */
  private static File store(MIMBCacheResourceFile resource, String content, long modified) throws Exception {
    assertFalse(resource.isWritten());
    FileUtil.writeContent(resource.getFile(), content, FileUtil.UTF8);
    File ready = resource.setWritten();
    ready.setLastModified(modified);
    return ready;
  }

  @Test
  public void filesAreStoredReusedAndTheOldOnesCleanedUp() throws Exception {
    File home = folder.newFolder("home");
    new File(home, "data").mkdirs();
    MimbConfiguration.setMimbHome(home.getPath());
    MIRSetup.deinit();
    String environment = "jdbc:db://host/SALES";
    MIMBCache cache = new MIMBCache("StandIn", environment, 1, 0);
    // Two versions of the same "Orders" resource: dates 1000 and 2000, with modification times
    // 1000000 and 2000000 ms.
    File old = store(cache.getXmiFile("Orders", new MIRDate(1000)), "old", 1000000);
    File newer = store(cache.getXmiFile("Orders", new MIRDate(2000)), "newer", 2000000);
    File nativeFile = store(cache.getNativeFile("db/orders", "txt"), "native", 1000000);
    // The cache keeps a folder per bridge, holding a subfolder for the environment whose id.txt
    // stores the lower-cased environment string.
    File mir = new File(home, "data/MIMB/cache/StandIn").listFiles()[0];
    assertEquals(environment.toLowerCase(), FileUtil.readContent(new File(mir, "id.txt"), FileUtil.UTF8));
    assertEquals("orders..1000.r.model.xml", old.getName());

    // reused by another cache of the same bridge and environment
    MIMBCacheResourceFile again = new MIMBCache("StandIn", environment, 1, 0).getXmiFile("ORDERS", new MIRDate(1000));
    assertTrue(again.isWritten());
    assertEquals(old, again.getFile());

    // the newest file of each resource stays
    cache.garbageCollectOldFiles();
    // Only the newer version of "Orders" is left in its folder.
    assertEquals(new TreeSet<String>(Arrays.asList(newer.getName())), new TreeSet<String>(Arrays.asList(newer.getParentFile().list())));
    assertEquals(2, nativeFile.getParentFile().list().length); // the file and the id of its hashed name
    // The native file survives collection with its content intact.
    assertEquals("native", FileUtil.readContent(nativeFile, FileUtil.UTF8));
  }
}
