/*
 * Builds small report-side store connections and supplier store models by hand, stitches them with
 * StitchingUtil.matchModels and flattens the result into strings: one "client -> supplier" per
 * link, then the status, then any "Cannot find" messages logged during matching. Each case
 * compares that list with an expected one using assertEquals, so the order of the links matters as
 * well as their content. One BufferedLogger is installed as the global logger for each stitch and
 * emptied after it.
 */
package MITI.stitching.memory;

import static org.junit.Assert.assertEquals;

import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionElement;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRRole;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.common.LogEvent;
import MITI.stitching.Stitching;
import MITI.stitching.StitchingLink;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class StitchingUtilTest {

  /**
   * Collects the events of each stitch; stitch clears it after reading, so the messages of one
   * case do not show up in the next.
   */
  private final BufferedLogger log = new BufferedLogger();

  /**
   * Calls MIRLogger.clear after each test, because stitch installs the shared logger globally.
   */
  @After
  public void clearLogger() {
    MIRLogger.clear();
  }

  /**
   * Wraps a model in a content of the given name, the form matchModels takes on both the client
   * and the supplier side.
   */
  private static MIRStoreContent content(String name, MIRModel model) {
    MIRStoreContent content = new MIRStoreContent();
    content.setName(name);
    content.addModel(model);
    return content;
  }

  /** A report model whose store connection "DB" of the store type reads from the store. */
  private static MIRStoreConnection client(byte storeType) {
    MIRStoreModel model = new MIRStoreModel();
    model.setName("Reports");
    // The report model's own store type stays fixed; only the connection's store type changes from
    // case to case.
    model.setStoreType((byte) 4);
    MIRStoreConnection connection = new MIRStoreConnection();
    connection.setName("DB");
    connection.setStoreType(storeType);
    model.addStoreConnection(connection);
    // Returns the connection, not the model; stitch reaches the model through getModel.
    return connection;
  }

  /**
   * Each name becomes one connection data attribute, added in the order given; with no names, the
   * data set has no features.
   */
  private static MIRConnectionDataSet dataSet(String name, String... attributes) {
    MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
    dataSet.setName(name);
    for (String attribute : attributes) {
      MIRConnectionDataAttribute feature = new MIRConnectionDataAttribute();
      feature.setName(attribute);
      dataSet.addFeature(feature);
    }
    return dataSet;
  }

  /** Stitches the client connection to the store: the links "client -> supplier", the status, the objects not found. */
  private List<String> stitch(MIRStoreConnection client, MIRModel store, String rules) throws Exception {
    MIRStoreContent clientContent = content("Reports", client.getModel());
    MIRConnection connection = new MIRConnection();
    connection.setName(client.getName());
    connection.addClientContent(clientContent);
    // Rules holds the connection's stitching rules as XML text; the cases below pass rules, an
    // empty string and null.
    connection.setAttribute("Rules", rules);
    store.addMetadataOrigin(new MIRMetadataOrigin());
    MIRStoreContent storeContent = content("Store", store);
    connection.addSupplierStoreContent(storeContent);
    // The logger is installed right before matching, so only messages of this stitch are
    // collected.
    MIRLogger.setLogger(log);
    Stitching stitching = StitchingUtil.matchModels(new MIRObjectCache(), clientContent, connection, storeContent);
    List<String> result = new ArrayList<String>();
    // Links hold stitchable wrappers; the cast to MirStitchableObject reaches the wrapped model
    // object and its name.
    for (StitchingLink link : stitching.getLinks())
      result.add(((MirStitchableObject<?>) link.getClientObject()).getObject().getName() + " -> "
        + ((MirStitchableObject<?>) link.getSupplierObject()).getObject().getName());
    result.add("status " + stitching.getStatus());
    // Only events whose text starts with "Cannot find" are kept; any other log text is ignored.
    for (LogEvent event : log.getEvents())
      if (event.getText().startsWith("Cannot find"))
        result.add(event.getText());
    // Emptying the buffer lets the next stitch in the same test start with no events.
    log.clearEvents();
    return result;
  }

  @Test
  public void genericNativeIdAndMicroStrategyRules() throws Exception {
    // generic, relational: by the names of schemas (mapped by the connection's rules), tables and columns
    MIRStoreConnection client = client((byte) 0);
    MIRConnectionPackage schema = new MIRConnectionPackage();
    schema.setName("reporting");
    client.addConnectionPackage(schema);
    schema.addNamespaceElement(dataSet("Customer", "ID", "NAME"));
    // Expected trace: DB matches the model Sales, and reporting matches DBO through the rule, even
    // though the rule spells them REPORTING and dbo. Customer matches CUSTOMER and ID matches ID,
    // while NAME finds no column and gives the single message with its full path.
    assertEquals(Arrays.asList("DB -> Sales", "reporting -> DBO", "Customer -> CUSTOMER", "ID -> ID", "status 2",
      "Cannot find a match for connection object: 'Reports/DB/reporting/Customer/NAME'.."),
      stitch(client, MIRMixManagerTest.storeModel("Sales"), "<StitchingRule><Schema client=\"REPORTING\" supplier=\"dbo\"/></StitchingRule>"));

    // native ids of the store's elements named by the connection's elements
    client = client((byte) 0);
    // Two elements carry the ExternalId values T1 and T9, but only T1 is set below as a table's
    // native id, so T9 is expected to stay unmatched.
    for (String id : new String[] { "T1", "T9" }) {
      MIRConnectionElement element = new MIRConnectionElement();
      element.setName(id);
      element.setAttribute("ExternalId", id);
      client.addLink(MIRRole.get(MIRStoreConnection.class, "ConnectionElement"), element);
    }
    MIRStoreModel sales = MIRMixManagerTest.storeModel("Sales");
    // Setting the native id on CUSTOMER is what lets T1 match; the expected link goes from the
    // element straight to the table, with no schema link before it.
    sales.getDataPackage("DBO").getNamespaceElement("CUSTOMER").setNativeId("T1");
    // The rules are an empty string here, and the message for the unmatched element names only
    // 'T9', with no path.
    assertEquals(Arrays.asList("DB -> Sales", "T1 -> CUSTOMER", "status 2", "Cannot find a match for connection object: 'T9'.."),
      stitch(client, sales, ""));

    // MicroStrategy: connection data sets to the filters of the same name
    client = client((byte) 4);
    // The data set Revenue has the attributes Amount and Margin, but its filter gets only Amount,
    // so Margin gives the one missing-match message.
    client.addLink(MIRRole.get(MIRStoreConnection.class, "ConnectionClassifier"), dataSet("Revenue", "Amount", "Margin"));
    MIRStoreModel project = new MIRStoreModel();
    project.setName("Project");
    project.setStoreType((byte) 4);
    // The supplier is built by hand as a schema holding a filter with one report attribute, and it
    // has the same store type as the report model.
    MIRDatabaseSchema folder = new MIRDatabaseSchema();
    folder.setName("Public Objects");
    project.addDataPackage(folder);
    MIRFilter filter = new MIRFilter();
    filter.setName("Revenue");
    folder.addNamespaceElement(filter);
    MIRReportAttribute amount = new MIRReportAttribute();
    amount.setName("Amount");
    filter.addFeature(amount);
    // The rules are null here; the data set hangs directly off the connection, so the path of
    // Margin has no schema part.
    assertEquals(Arrays.asList("DB -> Project", "Revenue -> Revenue", "Amount -> Amount", "status 2",
      "Cannot find a match for connection object: 'Reports/DB/Revenue/Margin'.."), stitch(client, project, null));
  }
}
