/*
 * Parses the SQL of hand-built views in a store model with SQLViewParser and checks what the parse
 * builds: source classifiers and view associations, a feature map per selected column with its
 * operation text and source columns, and a "SQL CONDITION" feature for the join and WHERE
 * conditions. Each test makes a view with view() and runs processSqlViewAssociations, either with
 * flags or with a SQLViewParserParams whose overrides turn on created attributes, data types or a
 * postprocessor. It then reads the log through warnings(). The logger is static state that view()
 * sets and clearLogger resets after every test.
 */
package MITI.bridges.bridgelib.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.mimb.MIRSetup;
import MITI.converter.etl.expression.ExpressionPrinter;
import MITI.expression.converter.MIRRefExpressionPrinter;
import MITI.lineage.links.PassThroughDetector;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogger;
import MITI.util.config.MimbConfiguration;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class SQLViewParserTest {

  /**
   * JUnit 4 makes a new instance for each test method, so these initializers run again before
   * every test.
   */
  private final MIRStoreModel model = MIRMixManagerTest.storeModel("SALES");
  private final MIRDatabaseSchema schema = (MIRDatabaseSchema) model.getDataPackage("DBO");
  private final MIRClass customer = (MIRClass) schema.getNamespaceElement("CUSTOMER");
  private final MIRClass orders = (MIRClass) schema.getNamespaceElement("ORDERS");
  private final BufferedLogger log = new BufferedLogger();

  /**
   * Runs after each test to clear the logger that view() installed with MIRLogger.setLogger.
   */
  @After
  public void clearLogger() {
    MIRLogger.clear();
  }

  /**
   * Adds a view named V to the DBO schema with one attribute per given name, in order, and stores
   * the SQL as the operation of the view's destination classifier map. When no names are given the
   * parse adds the attributes, as the first test finds three features afterwards.
   */
  private MIRSQLViewEntity view(String sql, String... attributes) {
    MIRSQLViewEntity view = new MIRSQLViewEntity();
    view.setName("V");
    schema.addNamespaceElement(view);
    for (String name : attributes) {
      MIRSQLViewAttribute attribute = new MIRSQLViewAttribute();
      attribute.setName(name);
      // The position is the count before adding plus one, so "ID", "NEXT_ID", "TOTAL" get 1, 2 and
      // 3.
      attribute.setPosition((short) (view.getFeatureCount() + 1));
      view.addFeature(attribute);
    }
    MIRBridgeLib.getDestinationOfClassifierMap(view, true).setOperation(sql);
    // The buffer becomes the logger only once the view is built, so it collects what is logged
    // from here on.
    MIRLogger.setLogger(log);
    return view;
  }

  /**
   * Texts of the buffered events whose level number is at most WARNING's ordinal; a successful
   * parse must leave this list empty.
   */
  private List<String> warnings() {
    List<String> warnings = new ArrayList<String>();
    for (LogEvent event : log.getEvents())
      if (event.getLevel() <= MessageLevel.WARNING.ordinal())
        warnings.add(event.getText());
    return warnings;
  }

  @Test
  public void viewSelectBecomesMapsFromItsSourceColumns() throws Exception {
    MIRSQLViewEntity view = view(
      "SELECT c.ID, o.CUSTOMER_ID + 1 AS NEXT_ID FROM CUSTOMER c JOIN ORDERS o ON o.CUSTOMER_ID = c.ID WHERE c.ID > 10");
    SQLViewParser.processSqlViewAssociations(log, model, false, true, true, 0, 0);
    assertEquals(Arrays.asList(), warnings());
    // No attribute names were passed, so the three features are ID, NEXT_ID and SQL CONDITION.
    assertEquals(3, view.getFeatureCount());
    assertEquals(new HashSet<Object>(Arrays.asList(customer, orders)), new HashSet<Object>(view.getClassifierMap().getSourceClassifiers()));
    assertEquals(2, view.getDestinationOfSQLViewAssociationCount());

    // a column passed through also becomes the view attribute's source feature
    MIRSQLViewAttribute id = (MIRSQLViewAttribute) view.getFeature("ID");
    assertEquals("c.ID", id.getDestinationOfFeatureMap().getOperation());
    assertSame(customer.getFeature("ID"), id.getSourceFeature());

    MIRSQLViewAttribute nextId = (MIRSQLViewAttribute) view.getFeature("NEXT_ID");
    MIRFeatureMap nextIdMap = nextId.getDestinationOfFeatureMap();
    assertEquals("o.CUSTOMER_ID + 1", nextIdMap.getOperation());
    assertEquals(Arrays.asList(orders.getFeature("CUSTOMER_ID")), new ArrayList<Object>(nextIdMap.getSourceFeatures()));
    // A computed column keeps its sources on the feature map only; its single source feature stays
    // null.
    assertNull(nextId.getSourceFeature());

    MIRFeatureMap conditionMap = view.getFeature("SQL CONDITION").getDestinationOfFeatureMap();
    // The ON condition comes first and the WHERE condition is joined to it with AND; c.ID appears
    // twice but is counted once, so the two sources are ORDERS.CUSTOMER_ID and CUSTOMER.ID.
    assertEquals("o.CUSTOMER_ID = c.ID AND c.ID > 10", conditionMap.getOperation());
    assertEquals(2, conditionMap.getSourceFeatureCount());
  }

  @Test
  public void unionInASubQueryKeepsTheSourcesOfEachBranch() throws Exception {
    // The outer select reads u.ID, which the sub-query takes from CUSTOMER.ID in one branch and
    // from ORDERS.CUSTOMER_ID, aliased ID, in the other.
    MIRSQLViewEntity view = view("SELECT u.ID FROM (SELECT c.ID FROM CUSTOMER c UNION SELECT o.CUSTOMER_ID AS ID FROM ORDERS o) u", "ID");
    SQLViewParser.processSqlViewAssociations(log, model, false, true, true, 0, 0);
    assertEquals(Arrays.asList(), warnings());
    assertEquals(new HashSet<Object>(Arrays.asList(customer.getFeature("ID"), orders.getFeature("CUSTOMER_ID"))),
      new HashSet<Object>(view.getFeature("ID").getDestinationOfFeatureMap().getSourceFeatures()));
  }

  @Test
  public void castToAnOracleTypeTypesTheNewViewAttribute() throws Exception {
    // Points the configuration home at a "home" folder under the working directory and resets
    // MIRSetup before the model's data store is declared as Oracle 19.
    MimbConfiguration.setMimbHome(new File("home").getAbsolutePath());
    MIRSetup.deinit();
    MIRDataTypeLib.setDataStore(model, new MIRDataStoreVersion("ORACLE", 19, 0, 0));
    MIRSQLViewEntity view = view("SELECT CAST(c.ID AS NUMBER(12,2)) AS AMOUNT FROM CUSTOMER c");
    // Both overrides return true for every view; the test then expects an AMOUNT attribute whose
    // type name keeps the cast's precision and scale.
    SQLViewParser.processSqlViewAssociations(log, model, 0, 0, new SQLViewParser.SQLViewParserParams() {
      @Override
      public boolean createDst(MIRSQLViewEntity view) {
        return true;
      }

      @Override
      public boolean applyDataTypes(MIRSQLViewEntity view) {
        return true;
      }
    });
    assertEquals(Arrays.asList(), warnings());
    assertEquals("NUMBER(12,2)", view.getFeature("AMOUNT").getType().getName());
  }

  @Test
  public void printersReadTheExpressionsBeforeTheyAreDropped() throws Exception {
    // ID, NEXT_ID and TOTAL cover a plain column, an arithmetic expression and an aggregate over
    // the group.
    final MIRSQLViewEntity view = view(
      "SELECT o.CUSTOMER_ID AS ID, o.CUSTOMER_ID + 1 AS NEXT_ID, SUM(o.CUSTOMER_ID) AS TOTAL FROM ORDERS o GROUP BY o.CUSTOMER_ID",
      "ID", "NEXT_ID", "TOTAL");
    final List<String> printed = new ArrayList<String>();
    // The postprocessor gets the parsed view while each map still holds its expression tree; once
    // processing ends the tree is gone, as the last assertion checks.
    SQLViewParser.processSqlViewAssociations(log, model, 0, 0, new SQLViewParser.SQLViewParserParams() {
      @Override
      public SQLViewParser.SqlViewPostprocessor getSqlViewPostprocessor() {
        return new SQLViewParser.SqlViewPostprocessor() {
          public void postporcess(MIRSQLViewEntity parsed) {
            // One detector serves all three maps; its flags are read right after each
            // convertExpression call.
            PassThroughDetector detector = new PassThroughDetector(0, 0);
            for (String name : new String[] { "ID", "NEXT_ID", "TOTAL" }) {
              MIRFeatureMap map = parsed.getFeature(name).getDestinationOfFeatureMap();
              detector.convertExpression(map);
              printed.add(new ExpressionPrinter().convertExpression(map) + (detector.isPassTrhough() ? " passed" : " computed")
                + (detector.isAggregation() ? " aggregated" : ""));
            }
            // The first expression node of the first statement is the root of NEXT_ID's tree, the
            // "+" of o.CUSTOMER_ID + 1.
            MIRStatementNode statement = (MIRStatementNode) parsed.getFeature("NEXT_ID").getDestinationOfFeatureMap().getExpression()
              .getStatementNodes().first();
            assertEquals("+", ((MIROperatorNode) statement.getExpressionNodes().first()).getName());
          }
        };
      }
    });
    assertEquals(Arrays.asList("o.CUSTOMER_ID passed", "o.CUSTOMER_ID + 1 computed", "SUM(o.CUSTOMER_ID) computed aggregated"), printed);
    // the expressions are dropped once the maps are built
    assertNull(view.getFeature("NEXT_ID").getDestinationOfFeatureMap().getExpression());
  }

  @Test
  public void subQueryPrintsBackAsWritten() throws Exception {
    // The IN sub-query sits inside the WHERE condition, so it ends up in the SQL CONDITION map.
    view("SELECT c.ID FROM CUSTOMER c WHERE c.ID IN (SELECT CUSTOMER_ID FROM ORDERS WHERE CUSTOMER_ID > 10)", "ID");
    final List<String> printed = new ArrayList<String>();
    SQLViewParser.processSqlViewAssociations(log, model, 0, 0, new SQLViewParser.SQLViewParserParams() {
      @Override
      public SQLViewParser.SqlViewPostprocessor getSqlViewPostprocessor() {
        // SqlViewPostprocessor has a single abstract method here, so a lambda can serve as the
        // postprocessor.
        return parsed -> {
          MIRFeatureMap map = parsed.getFeature("SQL CONDITION").getDestinationOfFeatureMap();
          printed.add(new ExpressionPrinter().convertExpression(map));
          printed.add(new MIRRefExpressionPrinter().convertExpression(map));
        };
      }
    });
    String condition = "c.ID IN (SELECT CUSTOMER_ID FROM ORDERS WHERE CUSTOMER_ID > 10)";
    // Both printers must return the condition text unchanged, sub-query included.
    assertEquals(Arrays.asList(condition, condition), printed);
  }

  @Test
  public void unknownColumnIsReportedNotThrown() throws Exception {
    // CUSTOMER has no NOPE column; the parse must log it and still resolve c.ID.
    MIRSQLViewEntity view = view("SELECT c.NOPE, c.ID FROM CUSTOMER c");
    SQLViewParser.processSqlViewAssociations(log, model, false, true, true, 0, 0);
    // Every warning must quote the unknown column, so none may come from the valid one.
    assertTrue(!warnings().isEmpty());
    for (String warning : warnings())
      assertTrue(warning, warning.contains("'c.NOPE'"));
    assertSame(customer.getFeature("ID"), ((MIRSQLViewAttribute) view.getFeature("ID")).getSourceFeature());
  }

  @Test
  public void attributeExpressionThatDoesNotParseWholeIsReportedAndDropped() throws Exception {
    // The view has no SQL; its only attribute carries the text in its "Expression" attribute, and
    // the association added below gives CUSTOMER as its source table.
    MIRSQLViewEntity view = view("", "TOTAL");
    view.getFeature("TOTAL").setAttribute("Expression", "ID +* 3");
    MIRSQLViewAssociation association = new MIRSQLViewAssociation();
    view.addDestinationOfSQLViewAssociation(association);
    association.addSourceClassifier(customer);
    SQLViewParser.processSqlViewAssociations(log, model, false, true, true, 0, 0);
    // "ID +* 3" does not parse as a whole expression, so the parser warns and TOTAL gets no
    // feature map.
    assertTrue(warnings().toString(), warnings().toString().contains("Cannot parse 'ID +* 3'"));
    assertNull(view.getFeature("TOTAL").getDestinationOfFeatureMap());
  }
}
