/*
 * Runs three tasks on one worker pool and checks how each outcome is reported. One download writes
 * into a cache resource file, another throws an IOException, and a MIMB run stops at a
 * missing-licence error. The test shuts the pool down, waits for termination, and then reads each
 * task's success flag, the cache file and the logger's messages. The final message counts every
 * task as completed, failed ones included.
 */
package MITI.bridges.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.MimbRequestsTest;
import MITI.server.services.common.LogEvent;
import MITI.util.config.MimbConfiguration;
import MITI.util.file.FileUtil;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MIRThreadPoolManagerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Captured at construction and restored after the test, together with setup and the global
   * logger.
   */
  private final File previousHome = MimbConfiguration.getMimbHome();

  @After
  public void restore() {
    if (previousHome != null)
      MimbConfiguration.setMimbHome(previousHome.getPath());
    MIRSetup.deinit();
    MIRLogger.clear();
  }

  @Test
  public void downloadAndMimbTasksReportTheirOutcome() throws Exception {
    // The helper prepares the temporary home used by the MIMB task.
    final File home = MimbRequestsTest.mimbHome(folder.newFolder("home"));
    MimbConfiguration.setMimbHome(home.getPath());
    MIRSetup.deinit();
    BufferedLogger log = new BufferedLogger();
    log.setLocalLevel(6);
    MIRLogger.setLogger(log);

    // The cache file the first download writes into.
    final MIMBCacheResourceFile rows = new MIMBCache("StandIn", "env", 1, 0).getNativeFile("orders", "txt");
    DownloadTask download = new DownloadTask(rows) {
      @Override
      public boolean download() {
        // Returning true after writing makes the task successful, and the resource ends up marked
        // written.
        FileUtil.writeContent(rows.getFile(), "rows", FileUtil.UTF8);
        return true;
      }
    };
    // No resource file; the thrown IOException marks only this task as failed, and the other tasks
    // still run.
    DownloadTask unreachable = new DownloadTask() {
      @Override
      public boolean download() throws IOException {
        throw new IOException("unreachable");
      }
    };
    // a MIMB run into the intermediate step, which ends at the licence refusal
    MIMBTask mimb = new MIMBTask(null) {
      @Override
      public void prepareParameters() {
        setImportBridge("MetaIntegrationXml");
        addImportOption("File", new File(home, "in.xml").getPath());
        setExportBridge("MetaIntegrationMultiModelXml");
        addExportOption("Directory", new File(home, "out").getPath());
      }
    };
    MIRThreadPoolManager pool = new MIRThreadPoolManager("tasks", MIRThreadPoolManager.computeWorkerThreadsCount("1", false), log);
    // All three tasks are submitted before shutdown, and the wait allows them up to ten seconds to
    // finish.
    pool.invokeTasks(Arrays.asList(download, unreachable, mimb));
    pool.shutdown();
    assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));

    assertTrue(download.isSuccessful());
    assertTrue(rows.isWritten());
    assertEquals("rows", FileUtil.readContent(rows.getFile(), FileUtil.UTF8));
    assertFalse(unreachable.isSuccessful());
    assertFalse(mimb.isSuccessful());
    List<String> messages = new ArrayList<String>();
    for (LogEvent event : log.getEvents())
      messages.add(event.getText());
    assertTrue(messages.toString(), messages.contains("MIMB failed with error code: No MIMB licence: the licence file is missing or empty."));
    // The last message reports 3/3 although two tasks failed, so it counts finished tasks rather
    // than successful ones.
    assertEquals("Completed 3/3 tasks.", messages.get(messages.size() - 1));
  }
}
