/*
 * Checks that MIRRelationalLib.processUMLClassTypes turns attributes typed by UML class types into
 * relational links. An attribute of a single class type becomes a foreign key to a primary key
 * generated on the target class. An attribute of an array of a class type becomes an association.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import org.junit.Test;

public class MIRRelationalLibTest {

  /**
   * Types the attribute only when a type is given, so the note attribute stays untyped.
   */
  private static MIRAttribute attribute(MIRClass owner, String name, MIRType type) {
    MIRAttribute attribute = new MIRAttribute();
    attribute.setName(name);
    owner.addFeature(attribute);
    if (type != null)
      attribute.addType(type);
    return attribute;
  }

  @Test
  public void classTypedAttributesBecomeAssociations() {
    MIRStoreModel model = new MIRStoreModel();
    model.setName("shop");
    MIRDatabaseSchema schema = new MIRDatabaseSchema();
    schema.setName("shop");
    model.addDataPackage(schema);
    MIRClass customer = new MIRClass();
    customer.setName("customer");
    schema.addNamespaceElement(customer);
    MIRClass address = new MIRClass();
    address.setName("address");
    schema.addNamespaceElement(address);
    MIRClass order = new MIRClass();
    order.setName("order");
    schema.addNamespaceElement(order);
    MIRClassType addressType = new MIRClassType();
    addressType.setName("address");
    addressType.addAssociatedClass(address);
    model.addType(addressType);
    MIRClassType orderType = new MIRClassType();
    orderType.setName("order");
    orderType.addAssociatedClass(order);
    model.addType(orderType);
    MIRDerivedType orders = new MIRDerivedType();
    orders.setName("order[]");
    orders.setDataType("SQL_ARRAY");
    orders.addArrayOfType(orderType);
    model.addType(orders);
    // customer has one attribute for each case: a class type, an array of a class type, and no
    // type at all.
    MIRAttribute home = attribute(customer, "home", addressType);
    MIRAttribute history = attribute(customer, "history", orders);
    attribute(customer, "note", null);

    MIRRelationalLib.processUMLClassTypes(model, false);

    // address was built without keys, so a primary key on a new fake_id column is created for the
    // foreign key to reference, and home takes fake_id's type.
    MIRForeignKey homeKey = (MIRForeignKey) home.getKeys().first();
    assertSame(address.getPrimaryCandidateKey(), homeKey.getCandidateKey());
    assertEquals("fake_id", address.getPrimaryCandidateKey().getAttributes().first().getName());
    assertSame(address.getFeature("fake_id").getType(), home.getType());
    // The array attribute becomes an association named after it, whose last role has multiplicity
    // 0..*, while history keeps its array type.
    MIRAssociation historyLink = (MIRAssociation) schema.getNamespaceElement("history");
    assertEquals("0..*", historyLink.getAssociationRoles().last().getMultiplicity());
    assertSame(orders, history.getType());
  }
}
