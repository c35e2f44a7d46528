/*
 * Exercises MIRBridgeLib helpers against the temporary folder and a local HTTP server. The helpers
 * cover writing and parsing XML, making temporary folders, reading physical names, serializing
 * objects, finding flat files in a directory structure and downloading a web page. Messages from
 * the helpers go to a BufferedLogger so the tests can count them.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.MIRException;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.util.file.FileUtil;
import MITI.util.log.BufferedLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MIRBridgeLibTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each test method gets a new logger, because JUnit creates a new instance for each test; the
   * XML test raises this logger's level.
   */
  private final BufferedLogger log = new BufferedLogger();

  @Test
  public void xmlIsWrittenWithAHeaderAndParsedWithoutExternalEntities() throws Exception {
    File file = new File(folder.getRoot(), "request.xml");
    MIRBridgeLib.writeXmlFile("<Request name='import'><Option/></Request>", file);
    assertTrue(FileUtil.readContent(file, FileUtil.UTF8).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Request"));
    assertEquals("import", MIRBridgeLib.parseXmlFile(file, log).getDocumentElement().getAttribute("name"));

    // The external entity points at the file written above. The empty text between the brackets
    // shows that the file's content was not read in.
    Document doc = MIRBridgeLib.parseXmlString("<!DOCTYPE a [<!ENTITY e SYSTEM \"" + file.toURI() + "\">]><a>[&e;]</a>", log);
    assertEquals("[]", doc.getDocumentElement().getTextContent());
    // The call with true returns the namespace URI of the prefixed element.
    doc = MIRBridgeLib.parseXmlString("<p:a xmlns:p='urn:mimb'/>", true, log);
    assertEquals("urn:mimb", doc.getDocumentElement().getNamespaceURI());
    // At debug level, the failed parse of the unclosed b element is logged as exactly one event
    // before the SAXException reaches the caller.
    log.setLocalLevel(MessageLevel.DEBUG.ordinal());
    try {
      MIRBridgeLib.parseXmlString("<a><b></a>", log);
      fail();
    } catch (SAXException e) {
      assertEquals(1, log.getEvents().size());
    }
  }

  @Test
  public void tempDirsPhysicalNamesAndValidatedSerialization() throws Exception {
    File dir = MIRBridgeLib.makeTempDir(folder.getRoot(), "mimb");
    assertTrue(dir.isDirectory() && dir.getName().startsWith("mimb") && dir.getParentFile().equals(folder.getRoot()));
    try {
      // A missing parent folder raises a MIRException whose message names that folder.
      MIRBridgeLib.makeTempDir(new File(folder.getRoot(), "none"), "mimb");
      fail();
    } catch (MIRException e) {
      assertTrue(e.getMessage().contains("none"));
    }

    MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
    MIRClass orders = (MIRClass) model.getDataPackage("DBO").getNamespaceElement("ORDERS");
    // Without a physical name, the name is used. Once a physical name is set it wins, the quoted
    // form wraps it in double quotes, and null yields an empty string.
    assertEquals("ORDERS", MIRBridgeLib.getPhysicalName(orders));
    orders.setPhysicalName("ORDER LINES");
    assertEquals("ORDER LINES", MIRBridgeLib.getPhysicalName(orders));
    assertEquals("\"ORDER LINES\"", MIRBridgeLib.getQuotedPhysicalName(orders));
    assertEquals("", MIRBridgeLib.getPhysicalName(null));

    File mix = new File(dir, "sales.xml");
    MIRBridgeLib.serialize(model, log, mix.getPath());
    assertTrue(FileUtil.readContent(mix, FileUtil.UTF8).contains("ORDER LINES"));
    File key = new File(dir, "key.xml");
    try {
      // Serializing a key rather than a whole model fails, and the failure leaves no file behind.
      MIRBridgeLib.serialize(orders.getKeys().first(), log, key.getPath());
      fail();
    } catch (MIRException e) {
      assertFalse(key.exists());
    }
  }

  @Test
  public void flatFileIsKeptInTheDirectoryStructure() {
    MIRDirectoryStructureModel structure = new MIRDirectoryStructureModel();
    MIRFlatTextFile file = MIRBridgeLib.getFlatFile(structure, "/data/in/orders.csv");
    assertEquals("orders.csv", file.getName());
    // A second call with the same path returns the same object, named after the last path segment.
    assertSame(file, MIRBridgeLib.getFlatFile(structure, "/data/in/orders.csv"));
  }

  @Test
  public void webPageIsSavedOnlyWhenTheServerAnswersOk() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The server echoes the User-Agent header as the body and answers 200 only for /page, and 404
    // for anything else.
    server.createContext("/", exchange -> {
      byte[] body = exchange.getRequestHeaders().getFirst("User-Agent").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page") ? 200 : 404, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      File page = new File(folder.getRoot(), "page.html");
      assertTrue(MIRBridgeLib.downloadWebPageToFile(new URL(base + "/page"), page, "mimb-test", log));
      assertEquals("mimb-test", FileUtil.readContent(page, FileUtil.UTF8));
      File missing = new File(folder.getRoot(), "missing.html");
      // On a 404 the helper returns false and creates no file.
      assertFalse(MIRBridgeLib.downloadWebPageToFile(new URL(base + "/missing"), missing, "mimb-test", log));
      assertFalse(missing.exists());
    } finally {
      server.stop(0);
    }
  }
}
