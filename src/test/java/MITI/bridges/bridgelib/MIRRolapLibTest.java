/*
 * Checks the round trip of MIRRolapLib: it forward engineers a ROLAP design package from a star of
 * tables, then reverse engineers an edit made in that package back onto the tables. The star built
 * by starModel is also used by JoinProcessorTest.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import org.junit.Test;

public class MIRRolapLibTest {

  /**
   * Each table lives in the design package and is also imported into the schema, so it can be
   * reached from both. The columns are added untyped, in the given order.
   */
  private static MIRClass table(MIRDesignPackage design, MIRDatabaseSchema schema, String name, String... columns) {
    MIRClass table = new MIRClass();
    table.setName(name);
    design.addNamespaceElement(table);
    schema.addImportedNamespaceElement(table);
    for (String column : columns) {
      MIRAttribute attribute = new MIRAttribute();
      attribute.setName(column);
      table.addFeature(attribute);
    }
    return table;
  }

  /** A star: ORDERS(ID, CUSTOMER_ID, AMOUNT) referencing CUSTOMER(ID, NAME), in the design package "Star" and the schema DBO. */
  public static MIRStoreModel starModel() {
    MIRStoreModel model = new MIRStoreModel();
    model.setName("SALES");
    MIRDesignPackage design = new MIRDesignPackage();
    design.setName("Star");
    model.addDesignPackage(design);
    MIRDatabaseSchema schema = new MIRDatabaseSchema();
    schema.setName("DBO");
    model.addDataPackage(schema);
    MIRClass customer = table(design, schema, "CUSTOMER", "ID", "NAME");
    MIRClass orders = table(design, schema, "ORDERS", "ID", "CUSTOMER_ID", "AMOUNT");
    // The candidate key is added both as a key of CUSTOMER and as its primary key, and the foreign
    // key on ORDERS.CUSTOMER_ID references it.
    MIRCandidateKey key = new MIRCandidateKey();
    customer.addKey(key);
    customer.addPrimaryCandidateKey(key);
    key.addAttribute((MIRAttribute) customer.getFeature("ID"));
    MIRForeignKey foreignKey = new MIRForeignKey();
    orders.addKey(foreignKey);
    foreignKey.addAttribute((MIRAttribute) orders.getFeature("CUSTOMER_ID"));
    foreignKey.addCandidateKey(key);
    return model;
  }

  @Test
  public void namesGivenInTheRolapModelComeBackToTheTables() throws Exception {
    MIRStoreModel model = starModel();
    MIRClass customer = (MIRClass) model.getDesignPackage("Star").getNamespaceElement("CUSTOMER");
    MIRClass orders = (MIRClass) model.getDesignPackage("Star").getNamespaceElement("ORDERS");
    // Returns the design package that holds the generated ROLAP objects, among them a CUSTOMER
    // dimension.
    MIRDesignPackage olap = new MIRRolapLib().forwardEngineerROLAPObjects(model, false, false, true, "DBO.ORDERS", false, true,
      false, false, MIRLogger.getLogger());

    // each dimension attribute's feature map holds an expression that references its column
    MIRDimension dimension = (MIRDimension) olap.getNamespaceElement("CUSTOMER");
    MIRFeature name = dimension.getFeature("NAME");
    MIRStatementNode statement = (MIRStatementNode) name.getDestinationOfFeatureMap().getExpression().getStatementNodes().first();
    MIRElementNode reference = (MIRElementNode) statement.getExpressionNodes().first();
    // The first name part of the expression's element reference points at the CUSTOMER.NAME column
    // itself.
    MIRElementNamePart part = (MIRElementNamePart) reference.getElementNamePartByPosition().get(0);
    assertSame(customer.getFeature("NAME"), part.getReferencedElements().first());

    // names and roles given in the ROLAP model come back to the tables
    name.setName("Customer Name");
    // Reverse engineering renames the column after the dimension attribute and keeps NAME as its
    // physical name. It also sets the dimensional roles, expected to be 2 on CUSTOMER and 1 on
    // ORDERS, while ORDERS keeps its name.
    new MIRRolapLib().reverseEngineerROLAPModel(model);
    MIRFeature column = customer.getFeature("Customer Name");
    assertEquals("NAME", column.getPhysicalName());
    assertEquals(2, customer.getDimensionalRole());
    assertEquals(1, orders.getDimensionalRole());
    assertEquals("ORDERS", orders.getName());
  }
}
