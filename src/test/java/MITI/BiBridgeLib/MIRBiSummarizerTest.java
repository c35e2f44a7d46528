/*
 * Checks that MIRBiSummarizer takes the columns a report reads and merges them into the model of
 * the warehouse content that the report's connection supplies. The warehouse and report models are
 * both saved through MIRMixManager and then detached, so only the stored copies are left in the
 * folder. After the run, the test loads the merged warehouse model back and inspects its system
 * type, its columns and their types.
 */
package MITI.BiBridgeLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.MIRMixManagerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MIRBiSummarizerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void resultTreeOfAReportIsMergedIntoItsConnectionModel() throws Exception {
    // The manager stores models under the temporary folder, which JUnit creates before each test
    // and deletes afterwards.
    MIRMixManager manager = new MIRMixManager(folder.getRoot());
    MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
    MIRStoreContent warehouse = new MIRStoreContent();
    warehouse.setName("DW");
    directory.addConnectionStoreContent(warehouse);
    warehouse.addModel(MIRMixManagerTest.storeModel("DW"));
    manager.saveModel(warehouse);
    // Detaching the model after saving leaves the stored copy as the only warehouse model.
    warehouse.removeModel();

    // a report reads ORDERS.CUSTOMER_ID and a column the connection model lacks
    MIRMappingModel mapping = new MIRMappingModel();
    MIRStoreConnection storeConnection = new MIRStoreConnection();
    storeConnection.setName("DW");
    storeConnection.setSystemType("MICROSOFT SQL SERVER");
    mapping.addStoreConnection(storeConnection);
    MIRConnectionPackage dbo = new MIRConnectionPackage();
    dbo.setName("DBO");
    storeConnection.addConnectionPackage(dbo);
    MIRClass orders = new MIRClass();
    orders.setName("ORDERS");
    dbo.addNamespaceElement(orders);
    MIRDerivedType varchar = new MIRDerivedType();
    varchar.setName("VARCHAR(10)");
    varchar.setDataType("SQL_VARCHAR");
    varchar.setLength(10);
    varchar.addDerivedFromConcreteType(MIRTypeLib.getBaseType(mapping, "VARCHAR"));
    mapping.addType(varchar);
    for (String name : new String[] { "CUSTOMER_ID", "REGION" }) {
      MIRAttribute column = new MIRAttribute();
      column.setName(name);
      orders.addFeature(column);
      column.addType(varchar);
    }
    MIRStoreContent report = new MIRStoreContent();
    report.setName("Sales report");
    report.setModelKey("report-1");
    // This key and this time are expected on the warehouse content after the run.
    report.setLastModificationTime(new MIRDate(86_400_000L));
    directory.addFolderContent(report);
    MIRConnection connection = new MIRConnection();
    connection.setName("DW");
    connection.addClientContent(report);
    // The connection names the report as its client and the warehouse content as its supplier; the
    // merge result is then checked on that supplier.
    connection.addSupplierStoreContent(warehouse);
    report.addModel(mapping);
    manager.saveModel(report);
    report.removeModel();

    new MIRBiSummarizer().run(directory, manager);

    assertTrue(MIRMixManager.getMultiModelFile(folder.getRoot()).exists());
    // The warehouse content takes over the report's model key and its modification time.
    assertEquals("report-1", warehouse.getModelKey());
    assertEquals(0, warehouse.getLastModificationTime().compareTo(new MIRDate(86_400_000L)));
    MIRStoreModel merged = (MIRStoreModel) manager.loadModel(warehouse);
    assertEquals("MICROSOFT SQL SERVER 2", merged.getSystemType() + " " + merged.getDesignLevel());
    MIRClass mergedOrders = (MIRClass) merged.getDataPackage("DBO").getNamespaceElement("ORDERS");
    // CUSTOMER_ID keeps the type the stored warehouse model already gives it. REGION, which only
    // the report has, is added with the report's VARCHAR(10) type and a lineage option value of 1.
    assertEquals("text", mergedOrders.getFeature("CUSTOMER_ID").getType().getName());
    assertEquals("VARCHAR(10)", mergedOrders.getFeature("REGION").getType().getName());
    assertEquals(1, mergedOrders.getFeature("REGION").getLineageOptions());
    // The report's model is not left attached after the run.
    assertNull(report.getModel());
  }
}
