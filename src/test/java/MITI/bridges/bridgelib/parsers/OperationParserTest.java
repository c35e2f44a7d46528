/*
 * Parses the SQL held in each stored procedure's "Semantics" attribute into classifier maps and
 * feature maps that give column lineage. `processOperations` walks the procedures in the model.
 * The `lineage` helper flattens the resulting feature maps into comparable strings. The tests
 * cover INSERT…SELECT and a bare SELECT into the result set, UPDATE and MERGE sources, and two
 * procedures that call each other.
 */
package MITI.bridges.bridgelib.parsers;

import static org.junit.Assert.assertEquals;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.util.log.BufferedLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class OperationParserTest {

  /** Each feature map of the procedure: "TARGET.COLUMN = operation <- SOURCE.COLUMN ...". */
  private static List<String> lineage(MIRStoredProcedure procedure) {
    List<String> lineage = new ArrayList<String>();
    for (MIRClassifierMap classifierMap : procedure.getClassifierMaps())
      for (MIRFeatureMap map : classifierMap.getFeatureMaps()) {
        MIRFeature target = map.getDestinationFeature();
        // Starts each line with the destination's table and column and the map's operation text,
        // exactly as the parser stored it.
        StringBuilder line = new StringBuilder(target.getClassifier().getName() + "." + target.getName() + " = " + map.getOperation() + " <-");
        // Appends every source feature as TABLE.COLUMN, in the order the map returns them.
        for (MIRFeature source : map.getSourceFeatures())
          line.append(' ').append(source.getClassifier().getName()).append('.').append(source.getName());
        lineage.add(line.toString());
      }
    return lineage;
  }

  @Test
  public void insertSelectBecomesLineageFromSourceToTargetColumns() throws Exception {
    // The fixture model has a DBO schema with CUSTOMER (column ID) and ORDERS (column
    // CUSTOMER_ID), which the SQL below refers to.
    MIRStoreModel model = MIRMixManagerTest.storeModel("SALES");
    MIRDatabaseSchema schema = (MIRDatabaseSchema) model.getDataPackage("DBO");
    MIRStoredProcedure procedure = new MIRStoredProcedure();
    procedure.setName("LOAD_ORDERS");
    // The WHERE filter of the INSERT produces no map of its own here; only the two column
    // assignments show up in the expected lineage.
    procedure.setAttribute("Semantics", "CREATE PROCEDURE LOAD_ORDERS AS BEGIN\n"
      + "  INSERT INTO ORDERS (CUSTOMER_ID) SELECT c.ID * 2 FROM CUSTOMER c WHERE c.ID > 0;\n"
      + "  SELECT o.CUSTOMER_ID AS BUYER FROM ORDERS o;\n"
      + "END");
    schema.addNamespaceElement(procedure);
    // The procedure gets parameter and result data sets. The result set is named RESULT, so the
    // bare SELECT's BUYER column lands there.
    procedure.addParametersDataSet(new MIRDataSet());
    procedure.addResultDataSet(new MIRDataSet());
    procedure.getResultDataSet().setName("RESULT");

    OperationParser.processOperations(new BufferedLogger(), model);

    List<String> lineage = lineage(procedure);
    // Sorted because the order of maps across classifier maps is not what this test checks.
    Collections.sort(lineage);
    // Aliases are resolved to their tables for the sources, while the operation keeps the alias
    // text as written (c.ID * 2).
    assertEquals(Arrays.asList("ORDERS.CUSTOMER_ID = c.ID * 2 <- CUSTOMER.ID", "RESULT.BUYER = o.CUSTOMER_ID <- ORDERS.CUSTOMER_ID"), lineage);
  }

  @Test
  public void updateAndMergeMapsListTheTablesTheyReadFrom() throws Exception {
    MIRStoreModel model = MIRMixManagerTest.storeModel("SALES");
    MIRStoredProcedure procedure = new MIRStoredProcedure();
    // The UPDATE reads and writes ORDERS. The MERGE writes CUSTOMER and reads ORDERS through
    // USING, so the target alias t does not count as a source.
    procedure.setAttribute("Semantics", "CREATE PROCEDURE P AS BEGIN\n  UPDATE ORDERS SET CUSTOMER_ID = CUSTOMER_ID * 2;\n"
      + "  MERGE INTO CUSTOMER t USING ORDERS s ON (t.ID = s.CUSTOMER_ID) WHEN MATCHED THEN UPDATE SET t.ID = s.CUSTOMER_ID;\nEND");
    ((MIRDatabaseSchema) model.getDataPackage("DBO")).addNamespaceElement(procedure);

    OperationParser.processOperations(new BufferedLogger(), model);

    List<String> maps = new ArrayList<String>();
    for (MIRClassifierMap map : procedure.getClassifierMaps())
      maps.add(map.getDestinationClassifier().getName() + " <- " + map.getSourceClassifiers().stream().map(MIRClassifier::getName).collect(Collectors.toList()));
    // Compared without sorting: classifier maps come out in statement order.
    assertEquals(Arrays.asList("ORDERS <- [ORDERS]", "CUSTOMER <- [ORDERS]"), maps);
  }

  @Test
  public void proceduresThatCallEachOtherKeepTheirLineage() throws Exception {
    MIRStoreModel model = MIRMixManagerTest.storeModel("SALES");
    List<MIRStoredProcedure> procedures = new ArrayList<MIRStoredProcedure>();
    // P1 calls P2 and P2 calls P1, a call cycle across the two procedures.
    for (String[] names : new String[][] { { "P1", "P2" }, { "P2", "P1" } }) {
      MIRStoredProcedure procedure = new MIRStoredProcedure();
      procedure.setName(names[0]);
      procedure.setAttribute("Semantics", "CREATE PROCEDURE " + names[0] + " AS BEGIN\n"
        + "  INSERT INTO ORDERS (CUSTOMER_ID) SELECT DBO." + names[1] + "(c.ID) FROM CUSTOMER c;\nEND");
      ((MIRDatabaseSchema) model.getDataPackage("DBO")).addNamespaceElement(procedure);
      procedures.add(procedure);
    }

    OperationParser.processOperations(new BufferedLogger(), model);

    // Each procedure keeps its own map, with the called function's text as the operation and
    // CUSTOMER.ID as the only source.
    assertEquals(Arrays.asList("ORDERS.CUSTOMER_ID = DBO.P2(c.ID) <- CUSTOMER.ID"), lineage(procedures.get(0)));
    assertEquals(Arrays.asList("ORDERS.CUSTOMER_ID = DBO.P1(c.ID) <- CUSTOMER.ID"), lineage(procedures.get(1)));
  }
}
