/*
 * Builds a throwaway Eclipse installation in a temporary folder and checks the class path
 * EclipseLib computes from it for the requested plugin ids. The plugin helper writes each bundle
 * either as a jar holding only a manifest or as an unpacked folder with its own class path jar.
 * The eclipse method lays out the plugins, the platform configuration and the feature that the
 * lookup reads, and it is public so other tests can reuse the same layout. The test installs a
 * BufferedLogger through MIRLogger around the call and clears it in finally, then checks the built
 * path and the logged messages.
 */
package MITI.bridges.eclipselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.server.services.common.LogEvent;
import MITI.util.file.FileUtil;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EclipseLibTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Extra manifest headers arrive in more as name, value pairs, so its length must be even or the
   * loop reads past its end. A name ending in .jar gives a jar holding only the manifest; any
   * other name gives a folder with META-INF/MANIFEST.MF and an empty ui.jar.
   */
  private static void plugin(File plugins, String file, String id, String version, String... more) throws IOException {
    Manifest manifest = new Manifest();
    Attributes attributes = manifest.getMainAttributes();
    attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
    attributes.putValue("Bundle-SymbolicName", id + ";singleton:=true");
    attributes.putValue("Bundle-Version", version);
    for (int i = 0; i < more.length; i += 2)
      attributes.putValue(more[i], more[i + 1]);
    File plugin = new File(plugins, file);
    if (file.endsWith(".jar")) {
      new JarOutputStream(new FileOutputStream(plugin), manifest).close();
      return;
    }
    new File(plugin, "META-INF").mkdirs();
    try (OutputStream out = new FileOutputStream(new File(plugin, "META-INF/MANIFEST.MF"))) {
      manifest.write(out);
    }
    FileUtil.writeContent(new File(plugin, "ui.jar"), "", FileUtil.UTF8);
  }

  /**
   * An Eclipse folder: org.ex.ui (unpacked, its class path ui.jar, requiring org.ex.core, org.ex.extra and an optional
   * bundle) and org.ex.core in versions 1.9.0 and 1.10.0; the platform configuration names a feature with ui and core 1.9.0.
   */
  public static File eclipse(File dir) throws IOException {
    File plugins = new File(dir, "plugins");
    plugins.mkdirs();
    plugin(plugins, "org.ex.core_1.9.0.jar", "org.ex.core", "1.9.0");
    plugin(plugins, "org.ex.core_1.10.0.jar", "org.ex.core", "1.10.0");
    // Both core versions lie inside the required range [1.0,2.0), org.ex.extra has no bundle at
    // all, and org.ex.opt is marked optional.
    plugin(plugins, "org.ex.ui_2.0.0", "org.ex.ui", "2.0.0", "Bundle-ClassPath", "ui.jar", "Require-Bundle",
      "org.ex.core;bundle-version=\"[1.0,2.0)\",org.ex.extra,org.ex.opt;resolution:=optional");
    FileUtil.writeContent(new File(dir, "configuration/org.eclipse.update/platform.xml"), "<config><site enabled='true' "
      + "policy='USER-EXCLUDE' url='platform:/base/'><feature url='features/org.ex_1.0.0/'/></site></config>", FileUtil.UTF8);
    // The feature pins org.ex.core to 1.9.0, so the expected path below takes that version rather
    // than the newer 1.10.0.
    FileUtil.writeContent(new File(dir, "features/org.ex_1.0.0/feature.xml"), "<feature><plugin id='org.ex.ui' version='2.0.0'/>"
      + "<plugin id='org.ex.core' version='1.9.0' unpack='false'/></feature>", FileUtil.UTF8);
    return dir;
  }

  @Test
  public void platformFeaturesGiveTheClassPathOfTheRequestedPlugins() throws Exception {
    // The canonical path is used because the expected entries are built from it and compared as
    // strings.
    File eclipse = eclipse(folder.newFolder("eclipse")).getCanonicalFile();
    BufferedLogger log = new BufferedLogger();
    log.setLocalLevel(6);
    MIRLogger.setLogger(log);
    ClassPath classPath = new ClassPath();
    boolean found;
    try {
      found = new EclipseLib().computeEclipseClasspath(eclipse.getPath(), Arrays.asList("org.ex.ui", "org.ex.core"), classPath);
    } finally {
      // Clearing in finally keeps later tests from logging into this buffer even when the call
      // throws.
      MIRLogger.clear();
    }
    assertTrue(found);
    // Expected order: the unpacked ui bundle contributes its inner ui.jar rather than its folder,
    // then comes the 1.9.0 core jar, joined with the platform path separator.
    assertEquals(new File(eclipse, "plugins/org.ex.ui_2.0.0/ui.jar") + File.pathSeparator + new File(eclipse,
      "plugins/org.ex.core_1.9.0.jar"), classPath.build());
    List<String> messages = new ArrayList<String>();
    for (LogEvent event : log.getEvents())
      messages.add(event.getText());
    // The missing required bundle is reported, while the missing optional one is never mentioned.
    assertTrue(messages.toString(), messages.contains("Additional Eclipse plugin 'org.ex.extra' may be needed but could not be found."));
    assertFalse(messages.toString(), messages.toString().contains("org.ex.opt"));

    // a plugin the platform does not configure is not found
    assertFalse(new EclipseLib().computeEclipseClasspath(eclipse.getPath(), Arrays.asList("org.ex.absent"), new ClassPath()));
  }
}
