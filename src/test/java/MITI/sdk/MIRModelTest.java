/*
 * Builds a small store model by hand and checks how the SDK keeps its links: a schema with
 * CUSTOMER and ORDERS tables, a shared text type, a primary key and a foreign key. The tests read
 * links from both ends, move owned objects, re-point single-valued links, delete an owner, walk
 * the owned tree with depthTraversal and check element type codes. buildStoreModel fills the
 * fields and must run first in every test that uses them.
 */
package MITI.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MITI.MIRException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MIRModelTest {

  private MIRStoreModel model;
  private MIRDatabaseSchema schema;
  private MIRClass customer;
  private MIRClass orders;
  private MIRAttribute customerId;
  private MIRAttribute customerName;
  private MIRAttribute orderCustomer;
  private MIRBaseType varchar;
  private MIRCandidateKey primaryKey;
  private MIRForeignKey foreignKey;

  /**
   * Sets the name and returns the same object with its own type, so creating and naming fit in one
   * expression.
   */
  private static <T extends MIRModelObject> T named(T object, String name) {
    object.setName(name);
    return object;
  }

  private void buildStoreModel() {
    model = named(new MIRStoreModel(), "Sales");
    schema = named(new MIRDatabaseSchema(), "DBO");
    model.addDataPackage(schema);
    varchar = named(new MIRBaseType(), "text");
    varchar.setDataType("SQL_VARCHAR");
    model.addType(varchar);
    customer = named(new MIRClass(), "CUSTOMER");
    orders = named(new MIRClass(), "ORDERS");
    schema.addNamespaceElement(customer);
    schema.addNamespaceElement(orders);
    customerName = named(new MIRAttribute(), "NAME");
    customerId = named(new MIRAttribute(), "ID");
    // NAME is added before ID but ID gets position 1, so by position the order is ID, NAME, while
    // getFeatures keeps the adding order NAME, ID.
    customerId.setPosition((short) 1);
    customerName.setPosition((short) 2);
    customer.addFeature(customerName);
    customer.addFeature(customerId);
    orderCustomer = named(new MIRAttribute(), "CUSTOMER_ID");
    orders.addFeature(orderCustomer);
    // All three columns share the one type, which then counts three features.
    for (MIRAttribute column : Arrays.asList(customerId, customerName, orderCustomer))
      column.addType(varchar);
    primaryKey = named(new MIRCandidateKey(), "PK_CUSTOMER");
    customer.addKey(primaryKey);
    // The key is added to the class's keys and then made its primary key; these are two separate
    // links.
    customer.addPrimaryCandidateKey(primaryKey);
    primaryKey.addAttribute(customerId);
    foreignKey = named(new MIRForeignKey(), "FK_ORDERS_CUSTOMER");
    orders.addKey(foreignKey);
    foreignKey.addAttribute(orderCustomer);
    foreignKey.addCandidateKey(primaryKey);
  }

  @Test
  public void storeModelReadsBackThroughTheLinksFromBothSides() {
    buildStoreModel();
    assertSame(model, schema.getStoreModel());
    assertEquals(1, model.getDataPackageCount());
    // Names match regardless of case: "dbo", "id" and "TEXT" find DBO, ID and text.
    assertSame(schema, model.getDataPackage("dbo"));
    assertSame(schema, customer.getNamespace());
    assertSame(schema, customer.getDataPackage());
    assertSame(customer, customerId.getClassifier());
    assertEquals(Arrays.asList(customerId, customerName), customer.getFeatureByPosition());
    assertEquals(Arrays.asList(customerName, customerId), new ArrayList<MIRFeature>(customer.getFeatures()));
    assertSame(customerId, customer.getFeature("id"));
    // An operation is also a feature and is found by name alongside the columns.
    MIROperation rename = named(new MIROperation(), "RENAME");
    customer.addFeature(rename);
    assertSame(rename, customer.getFeature("RENAME"));
    assertSame(varchar, customerId.getType());
    assertEquals(3, varchar.getFeatureCount());
    assertSame(model, varchar.getModel());
    assertSame(varchar, model.getType("TEXT"));
    assertSame(primaryKey, customer.getPrimaryCandidateKey());
    assertSame(customer, primaryKey.getPrimaryOfClass());
    assertSame(customer, primaryKey.getAssociatedClass());
    assertTrue(customerId.getKeys().contains(primaryKey));
    assertSame(primaryKey, foreignKey.getCandidateKey());
    assertEquals(1, primaryKey.getForeignKeyCount());
    assertSame(foreignKey, primaryKey.getForeignKeys().first());
    assertTrue(foreignKey.containsAttribute(orderCustomer));
    assertSame(orders, foreignKey.getAssociatedClass());
    assertSame(model, orderCustomer.getRootModel());
    assertEquals("Sales/DBO/ORDERS/CUSTOMER_ID", orderCustomer.getPath());
    // getPath(false) leaves out the model name that getPath() starts with.
    assertEquals("DBO/ORDERS/CUSTOMER_ID", orderCustomer.getPath(false));
    assertEquals(model.getObjectId(), orderCustomer.getModelId());
  }

  @Test
  public void ownedObjectsMoveAndSingleEndsAreReplaced() {
    buildStoreModel();
    // Adding NAME to ORDERS moves it, and CUSTOMER is left with only ID.
    orders.addFeature(customerName);
    assertSame(orders, customerName.getClassifier());
    assertFalse(customer.containsFeature(customerName));
    assertEquals(1, customer.getFeatureCount());

    MIRCandidateKey otherKey = new MIRCandidateKey();
    orders.addKey(otherKey);
    // A foreign key has one candidate key, so pointing it at otherKey takes it off the primary
    // key's list, from 1 to 0.
    foreignKey.addCandidateKey(otherKey);
    assertEquals(0, primaryKey.getForeignKeyCount());
    assertSame(foreignKey, otherKey.getForeignKeys().first());

    MIRClass copy = named(new MIRClass(), "ORDERS");
    // ORDERS is already taken in the schema, so the copy is renamed ORDERS_1 and still added.
    assertTrue(schema.addNamespaceElementUniqueName(copy));
    assertEquals("ORDERS_1", copy.getName());

    // Deleting CUSTOMER detaches its remaining column ID, leaving it with no classifier and no
    // keys, and the type drops from three features to two because NAME had moved to ORDERS.
    customer.delete();
    assertNull(customerId.getClassifier());
    assertNull(customer.getNamespace());
    assertFalse(schema.getNamespaceElements().contains(customer));
    assertEquals(2, varchar.getFeatureCount());
    assertFalse(customerId.getKeyIterator().hasNext());
  }

  @Test
  public void depthTraversalVisitsTheOwnedTree() throws MIRException {
    buildStoreModel();
    final List<String> visits = new ArrayList<String>();
    // When traverse returns false for ORDERS, ORDERS is still pre-processed with hierarchic false
    // and post-processed, but its column and foreign key are skipped.
    model.depthTraversal(new MIR_Object.MIRTraversalOperation() {
      public boolean traverse(MIRObject object) {
        return object != orders;
      }

      public void pre_process(MIRObject object, boolean hierarchic) {
        visits.add((hierarchic ? "+" : "-") + object.getName());
      }

      public void post_process(MIRObject object) {
        visits.add("/" + object.getName());
      }
    });
    // Children come in adding order, not by position, so NAME comes before ID and the package
    // before the type.
    assertEquals(Arrays.asList("+Sales", "+DBO", "+CUSTOMER", "+NAME", "/NAME", "+ID", "/ID", "+PK_CUSTOMER", "/PK_CUSTOMER",
        "/CUSTOMER", "-ORDERS", "/ORDERS", "/DBO", "+text", "/text", "/Sales"), visits);
  }

  @Test
  public void typeCodesAreTheNumbersTheCallersUse() {
    assertEquals(2, new MIRStoreModel().getElementType());
    assertEquals(13, new MIRClass().getElementType());
    assertEquals(286, new MIRDirectoryStructureModel().getElementType());
    // isInstanceOf accepts codes other than a class's own element type, and createMIRObject gives
    // null for 75 although a query table is an instance of it.
    assertTrue(new MIRAttribute().isInstanceOf((short) 77));
    assertTrue(new MIRQueryTable().isInstanceOf((short) 75));
    assertFalse(new MIRReportField().isInstanceOf((short) 77));
    assertEquals("Class", MIRElementType.getName((short) 13));
    assertTrue(MIRAllClasses.createMIRObject((short) 22) instanceof MIRForeignKey);
    assertNull(MIRAllClasses.createMIRObject((short) 75));

    MIRAttribute attribute = named(new MIRAttribute(), "ID");
    attribute.setOptional(true);
    new MIRClass().addFeature(attribute);
    // The copy constructor copies the name and optional flag but leaves the copy outside any
    // class.
    MIRAttribute copy = new MIRAttribute(attribute);
    assertEquals("ID", copy.getName());
    assertTrue(copy.getOptional());
    assertNull(copy.getClassifier());
  }
}
