/*
 * Runs MavenLibrary against a small repository served by the JDK's HttpServer and checks which
 * jars it downloads and caches. The repository is a map from request path to body, and the handler
 * records every requested URI and answers 404 for unknown paths. The home folder's conf.properties
 * points the data directory at a temporary folder and sets the HTTP proxy to the server.
 * MIRSetup.loadSetup reads that file before MavenLibrary.get builds the library. A second library,
 * built after the server stops, shows that downloaded files are reused.
 */
package MITI.bridges.maven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MITI.bridges.mimb.MIRSetup;
import MITI.util.file.FileUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Artifacts downloaded from a tiny repository served on the loopback address, reached as the HTTP proxy that the
 * MIMB Java options name (the repository hosts stay those of MavenRepository).
 */
public class MavenLibraryTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Stopped in stopServer after each test, so a failing assertion does not leave the port bound.
   * It is set to null once stopped by hand so it is not stopped twice.
   */
  private HttpServer server;

  private static String pom(String name, String version, String dependencies) {
    return "<project><groupId>org.ex</groupId><artifactId>" + name + "</artifactId><version>" + version + "</version>"
      + "<dependencies>" + dependencies + "</dependencies></project>";
  }

  private static String dependency(String name, String version, String scope) {
    return "<dependency><groupId>org.ex</groupId><artifactId>" + name + "</artifactId><version>" + version + "</version>"
      + "<scope>" + scope + "</scope></dependency>";
  }

  @After
  public void stopServer() {
    if (server != null)
      server.stop(0);
  }

  @Test
  public void artifactIsDownloadedWithItsDependencies() throws Exception {
    final Map<String, String> repository = new HashMap<String, String>();
    repository.put("/maven2/", "");
    // The metadata lists 2.0 as the release, which is what the version release of driver resolves
    // to.
    repository.put("/maven2/org/ex/driver/maven-metadata.xml",
      "<metadata><groupId>org.ex</groupId><artifactId>driver</artifactId><versioning><release>2.0</release></versioning></metadata>");
    // driver depends on lib (compile), junit (test), broken (runtime), and unlisted with version
    // release and an empty scope; no metadata exists for unlisted.
    repository.put("/maven2/org/ex/driver/2.0/driver-2.0.pom", pom("driver", "2.0", dependency("lib", "1.0", "compile")
      + dependency("junit", "4", "test") + dependency("broken", "1.0", "runtime") + dependency("unlisted", "release", "")));
    repository.put("/maven2/org/ex/driver/2.0/driver-2.0.jar", "driver");
    repository.put("/maven2/org/ex/lib/1.0/lib-1.0.pom", pom("lib", "1.0", ""));
    repository.put("/maven2/org/ex/lib/1.0/lib-1.0.jar", "lib");
    // This is not well-formed XML, so this POM does not parse, although its jar is still served.
    repository.put("/maven2/org/ex/broken/1.0/broken-1.0.pom", "<html>Not found</html");
    repository.put("/maven2/org/ex/broken/1.0/broken-1.0.jar", "broken");
    final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    // Port 0 lets the system pick a free port, which is read back from getAddress for the proxy
    // setting.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      asked.add(exchange.getRequestURI().toString());
      String content = repository.get(exchange.getRequestURI().getPath());
      byte[] bytes = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
      // A length of -1 tells HttpServer there is no body; it is used for empty content such as the
      // /maven2/ root.
      exchange.sendResponseHeaders(content == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();

    File home = folder.newFolder("home");
    File data = new File(home, "data");
    data.mkdirs();
    // The Java options name the server as the HTTP proxy, so requests meant for the repository
    // host reach it.
    FileUtil.writeContent(new File(home, "conf/conf.properties"), "M_DATA_DIRECTORY=" + data.getPath().replace('\\', '/')
      + "\nM_JAVA_OPTIONS=-Xmx1g -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getAddress().getPort() + "\n", FileUtil.UTF8);
    // test scope is left out; a POM that does not parse, or a release without metadata, leaves its artifact unresolved
    List<String> jars = new ArrayList<String>();
    // The jar's grandparent folder is its artifact id, since the cache lays files out as
    // group/artifact/version/file.
    for (File jar : MavenLibrary.get(MIRSetup.loadSetup(home)).download(true, new ArtifactId("org.ex", "driver", "release")))
      jars.add(jar.getParentFile().getParentFile().getName() + "/" + jar.getName() + (jar.isFile() ? "" : " (missing)"));
    // The test-scoped junit is skipped and broken's jar is still fetched, while unlisted gets a
    // path with no file behind it.
    assertEquals("[broken/broken-1.0.jar, driver/driver-2.0.jar, lib/lib-1.0.jar, unlisted/unlisted-release.jar (missing)]",
      jars.toString());
    File lib = new File(data, "download/MIMB/org.ex/lib/1.0/lib-1.0.jar");
    assertEquals("lib", FileUtil.readContent(lib, FileUtil.UTF8));
    // The first request carries the absolute URL of the repository host, as a client does when it
    // talks to a proxy.
    assertTrue(asked.get(0).startsWith("http://insecure.repo1.maven.org/maven2/"));
    assertFalse(asked.toString().contains("junit"));

    // the files downloaded (the broken POM among them) are the cache of the next library, no server needed
    server.stop(0);
    server = null;
    // lib's POM has no dependencies, so only its jar comes back, taken from the download folder
    // without the server.
    assertEquals(Arrays.asList(lib), MavenLibrary.get(MIRSetup.loadSetup(home)).download(true, new ArtifactId("org.ex", "lib", "1.0")));
  }
}
