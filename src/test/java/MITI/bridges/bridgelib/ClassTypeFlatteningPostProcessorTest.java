/*
 * Checks that ClassTypeFlatteningPostProcessor replaces each attribute typed by a class type with
 * copies of the nested class's attributes. Each copy is named "owner | nested" and placed at the
 * owner attribute's position. The first test also checks that property values follow the copies
 * and that the nested class and its type are removed. The second test checks that a class type
 * which reaches itself is expanded only one level.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ClassTypeFlatteningPostProcessorTest {

  /**
   * Sets the position before attaching the attribute to its owner and typing it. The position is
   * cast to short, so any value over 32767 would wrap.
   */
  private static MIRAttribute attribute(MIRClass owner, String name, int position, MIRType type) {
    MIRAttribute attribute = new MIRAttribute();
    attribute.setName(name);
    attribute.setPosition((short) position);
    owner.addFeature(attribute);
    attribute.addType(type);
    return attribute;
  }

  @Test
  public void classTypedAttributesAreUnnestedIntoTheirOwner() {
    MIRStoreModel model = new MIRStoreModel();
    MIRDatabaseSchema schema = new MIRDatabaseSchema();
    schema.setName("HR");
    model.addDataPackage(schema);
    MIRBaseType text = MIRTypeLib.getBaseType(model, "VARCHAR");
    MIRClass person = new MIRClass();
    person.setName("PERSON");
    schema.addNamespaceElement(person);
    MIRClass address = new MIRClass();
    address.setName("ADDRESS");
    schema.addNamespaceElement(address);
    MIRClassType addressType = MIRTypeLib.createClassType(address, model);
    attribute(person, "id", 1, text);
    attribute(person, "home", 2, addressType);
    MIRAttribute street = attribute(address, "street", 1, text);
    attribute(address, "city", 2, text);
    // The format property value set on ADDRESS.street should carry over to the flattened PERSON
    // column.
    MIRPropertyType format = MIRUdpLib.fetchPropertyType(model, (short) 14, "format", (byte) 0, "Json", "", "SQL_VARCHAR", true);
    MIRUdpLib.setPropertyValue(format, "line", street);

    new ClassTypeFlatteningPostProcessor(model).process();

    List<String> names = new ArrayList<String>();
    for (MIRFeature feature : person.getFeatureByPosition())
      names.add(feature.getPosition() + " " + feature.getName());
    // home, at position 2, gives way to street and city in ADDRESS order, so they take positions 2
    // and 3 after id at 1.
    assertEquals("[1 id, 2 home | street, 3 home | city]", names.toString());
    assertEquals("line", person.getFeature("home | street").getPropertyValue("format").getValue());
    assertNull(schema.getNamespaceElement("ADDRESS"));
    assertNull(model.getType("ADDRESS"));
  }

  @Test
  public void classTypeThatNestsItselfIsUnnestedOnce() {
    MIRStoreModel model = new MIRStoreModel();
    MIRDatabaseSchema schema = new MIRDatabaseSchema();
    model.addDataPackage(schema);
    MIRClass list = new MIRClass();
    list.setName("LIST");
    schema.addNamespaceElement(list);
    MIRClass node = new MIRClass();
    node.setName("NODE");
    schema.addNamespaceElement(node);
    MIRClassType nodeType = MIRTypeLib.createClassType(node, model);
    attribute(list, "head", 1, nodeType);
    attribute(node, "value", 1, MIRTypeLib.getBaseType(model, "VARCHAR"));
    attribute(node, "next", 2, nodeType);

    new ClassTypeFlatteningPostProcessor(model).process();

    List<String> names = new ArrayList<String>();
    for (MIRFeature feature : list.getFeatureByPosition())
      names.add(feature.getPosition() + " " + feature.getName());
    // Only value survives: next is again of NODE's type, so it is dropped rather than expanded,
    // and head yields a single column.
    assertEquals("[1 head | value]", names.toString());
  }
}
