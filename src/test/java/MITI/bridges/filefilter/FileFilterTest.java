/*
 * Checks how FileFilter parses patterns and how DirectoryTraversal walks a tree, applying one
 * filter to folders and another to files. Patterns are regular expressions separated by spaces,
 * and a leading minus turns the filter into an exclusion list. The traverse helper subclasses
 * DirectoryTraversal and collects what its two callbacks report into a sorted set, which the
 * second test compares with expected listings.
 */
package MITI.bridges.filefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFilterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void patternsIncludeAnyOrExcludeAll() {
    // The quoted pattern may contain a space, and a name matching any listed pattern matches.
    FileFilter include = FileFilter.getInstance(".*\\.java \"my file\\.txt\"");
    assertTrue(include.match("A.java"));
    assertTrue(include.match("my file.txt"));
    assertFalse(include.match("other.txt"));
    assertFalse(include.isNegative());

    // With minus signs the filter matches every name that no pattern excludes.
    FileFilter exclude = FileFilter.getInstance("-.*\\.txt -.*\\.cpp");
    assertTrue(exclude.isNegative());
    assertTrue(exclude.match("A.java"));
    assertFalse(exclude.match("a.txt"));
    assertFalse(exclude.match("b.cpp"));

    FileFilter single = FileFilter.getInstance("a"); // a one-character filter
    assertTrue(single.match("a"));
    assertFalse(single.match("b"));

    // An empty pattern string counts as empty, and a null one matches any name.
    assertTrue(FileFilter.isEmpty(FileFilter.getInstance("")));
    assertTrue(FileFilter.getInstance(null).match("anything"));
  }

  /**
   * Files are recorded as parent folder name plus file name. Directories are recorded as the path
   * processDirectory receives, with '/' separators and a trailing slash, so results compare alike
   * on every platform.
   */
  private TreeSet<String> traverse(File root, String directories, String files) {
    final TreeSet<String> found = new TreeSet<String>();
    new DirectoryTraversal(FileFilter.getInstance(directories), FileFilter.getInstance(files)) {
      @Override
      protected void processFile(File f) {
        found.add(f.getParentFile().getName() + "/" + f.getName());
      }

      @Override
      protected void processDirectory(String path) {
        found.add(path.replace(File.separatorChar, '/') + "/");
      }
    }.traverse(root);
    return found;
  }

  @Test
  public void traversalSelectsFilesOfTheMatchingFolders() throws IOException {
    File root = folder.newFolder("root");
    for (String path : new String[] { "a.java", "a.txt", "src/b.java", "src/c.cpp", "src/gen/d.java", "test/e.java" }) {
      File file = new File(root, path);
      file.getParentFile().mkdirs();
      file.createNewFile();
    }
    List<String> excludingTest = Arrays.asList("root/a.java", "src/", "src/b.java", "src/gen/", "gen/d.java");
    assertEquals(new TreeSet<String>(excludingTest), traverse(root, "-test", ".*\\.java"));
    // With only src, the root file a.java is not reported and src/gen/ is still walked, while
    // test/ is listed but its e.java is not.
    List<String> onlySrc = Arrays.asList("src/", "src/b.java", "src/gen/", "gen/d.java", "test/");
    assertEquals(new TreeSet<String>(onlySrc), traverse(root, "src", ".*\\.java"));
  }
}
