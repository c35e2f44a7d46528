/*
 * Saves two store models through a MIRMixManager under a temporary folder, each in its own content
 * of one directory. It then computes ProfileStatistics over the directory through a cache of that
 * manager, prints the counts to a BufferedLogger and looks for the expected lines among the logged
 * texts.
 */
package MITI.statistics;

import static org.junit.Assert.assertTrue;

import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProfileStatisticsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void countsTheTablesAndColumnsOfEveryContent() throws Exception {
    MIRMixManager manager = new MIRMixManager(folder.getRoot());
    MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
    // Each content gets a model, is saved, and then loses the model again, so the statistics have
    // to read the models back through the cache.
    for (String name : new String[] { "Orders DB", "Billing DB" }) {
      MIRStoreContent content = new MIRStoreContent();
      directory.addFolderContent(content);
      content.addModel(MIRMixManagerTest.storeModel(name));
      manager.saveModel(content);
      content.removeModel();
    }

    ProfileStatistics statistics = new ProfileStatistics(directory, new MIRMixCache(manager));
    statistics.compute();
    BufferedLogger logger = new BufferedLogger();
    statistics.print(logger);
    List<String> lines = new ArrayList<String>();
    for (LogEvent event : logger.getEvents())
      lines.add(event.getText());
    // The counts are totals over both models: four classes and four attributes in all, plus two
    // contents and one directory; the message shows every printed line when a count is missing.
    assertTrue(lines.toString(), lines.contains("Class: 4"));
    assertTrue(lines.toString(), lines.contains("Attribute: 4"));
    assertTrue(lines.toString(), lines.contains("StoreContent: 2"));
    assertTrue(lines.toString(), lines.contains("DirectoryStructureModel: 1"));
  }
}
