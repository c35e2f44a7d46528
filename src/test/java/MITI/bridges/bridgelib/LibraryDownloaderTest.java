/*
 * Checks that LibraryDownloader fetches driver jars into a download folder under the data
 * directory named in conf/conf.properties. It also checks that a jar already there is not
 * requested again, and that a URL whose path climbs above its base is rejected. A local HTTP
 * server on an ephemeral port counts the requests and answers each one with its own path.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.mimb.MIRSetup;
import MITI.util.file.FileUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryDownloaderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void driversAreDownloadedOnceIntoTheDataFolder() throws Exception {
    File home = folder.newFolder("home");
    File data = folder.newFolder("data");
    FileUtil.writeContent(new File(home, "conf/conf.properties"), "M_DATA_DIRECTORY=" + data.getPath() + "\n", FileUtil.UTF8);
    AtomicInteger requests = new AtomicInteger();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requests.incrementAndGet();
      byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
      // The setup is loaded from the home folder, so its M_DATA_DIRECTORY line decides where the
      // jars land.
      LibraryDownloader downloader = new LibraryDownloader(new BridgeEnvironment(MIRSetup.loadSetup(home), "", null));
      downloader.setDriversURLs(new String[] { base + "jdbc/driver.jar" });
      downloader.download();
      File jar = new File(data, "download/MIMB/jdbc/driver.jar");
      assertEquals(Arrays.asList(jar.getPath()), downloader.getDriversStoragePaths());
      // The jar holds the request path the server echoed, which shows it was fetched over HTTP.
      assertEquals("/jdbc/driver.jar", FileUtil.readContent(jar, FileUtil.UTF8));
      downloader.download();
      assertEquals(1, requests.get());

      downloader.setDriversURLs(new String[] { base + "../../escape.jar" });
      try {
        downloader.download();
        fail();
      } catch (MIRException e) {
        // The count is still 1, so the URL was refused before any request went out.
        assertEquals(1, requests.get());
      }
    } finally {
      server.stop(0);
    }
  }
}
