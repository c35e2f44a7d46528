/*
 * Checks how MIRParameterFileLoader reads a parameter file into a MIRDiModel, both with and
 * without a folder content to attach the parameters to.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.MIRException;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRRole;
import MITI.sdk.util.ObjectCollector;
import MITI.util.file.FileUtil;
import MITI.util.log.BufferedLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MIRParameterFileLoaderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Lists each object the collector gathers from the model as its path, then "=", then its Value
   * attribute, in collection order.
   */
  private static List<String> parameters(MIRDiModel model) {
    List<String> result = new ArrayList<String>();
    for (MIRObject definition : new ObjectCollector<MIRObject>(new short[] { 46 }).collect(model))
      result.add(definition.getPath(false) + "=" + definition.getAttribute("Value"));
    return result;
  }

  @Test
  public void parametersGoToTheContextOfTheGivenFolderContent() throws Exception {
    File file = new File(folder.getRoot(), "load.ini");
    // The lines starting with # or ;, the blank line, and noValue (which has no equals sign) yield
    // nothing. Blanks around = are trimmed, and only the first = splits, so url gets a=b. The
    // later rate=6 replaces rate = 5.
    FileUtil.writeContent(file, "# rates\n; none\n\nrate = 5\nnoValue\nurl=a=b\nrate=6\n", FileUtil.UTF8);
    MIRFolder jobs = new MIRFolder();
    jobs.setName("Jobs");
    MIRDiDesignContent load = new MIRDiDesignContent();
    load.setName("Load");
    jobs.addLink(MIRRole.forName("MIRFolder.FolderContent"), load);

    MIRDiModel model = new MIRDiModel();
    new MIRParameterFileLoader(model, load).loadFile(new BufferedLogger(), file);
    assertEquals(Arrays.asList("Jobs/Load/rate=6", "Jobs/Load/url=a=b"), parameters(model));

    model = new MIRDiModel();
    // With a null content the parameters sit at the top level, so their paths carry no folder
    // prefix.
    MIRParameterFileLoader loader = new MIRParameterFileLoader(model, null);
    loader.loadFile(new BufferedLogger(), file);
    assertEquals(Arrays.asList("rate=6", "url=a=b"), parameters(model));
    try {
      // A folder given instead of a file is refused with a message that names it.
      loader.loadFile(new BufferedLogger(), folder.getRoot());
      fail();
    } catch (MIRException e) {
      assertTrue(e.getMessage().contains(folder.getRoot().getName()));
    }
  }
}
