/*
 * Exercises user-defined property types kept per short element-type code under one scope. A
 * property type is looked up, or created when the last flag is true, either from the model or from
 * an element. Values are then set on a column, overwritten, and copied to a column of another
 * table. Each lookup made before creation or under another code returns null.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;

import org.junit.Test;

public class MIRUdpLibTest {

  @Test
  public void propertyTypesAreSharedPerElementTypeAndValuesCopied() {
    MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
    MIRClass orders = (MIRClass) model.getDataPackage("DBO").getNamespaceElement("ORDERS");
    MIRAttribute column = (MIRAttribute) orders.getFeature("CUSTOMER_ID");

    // With the create flag false and no matching type yet, the lookup returns null instead of
    // creating one.
    assertNull(MIRUdpLib.fetchPropertyType(model, (short) 14, "db-ref", (byte) 0, "JsonDb", "", "SQL_VARCHAR", false));
    // Passing the column and true creates the type, along with a scope for code 14.
    MIRPropertyType dbRef = MIRUdpLib.fetchPropertyType(column, (short) 14, "db-ref", (byte) 0, "JsonDb", "", "SQL_VARCHAR", true);
    // A lookup through the model with a different byte argument (2 instead of 0) still finds the
    // same type, so that byte does not take part in the match.
    assertSame(dbRef, MIRUdpLib.fetchPropertyType(model, (short) 14, "db-ref", (byte) 2, "JsonDb", "", "SQL_VARCHAR", false));
    // The scope fetched for code 14 is the one the new type belongs to.
    assertSame(dbRef.getPropertyElementTypeScope(), MIRUdpLib.fetchPropertyElementTypeScope(model, (short) 14, false));
    // Code 13 has no scope holding this type, so the same name is not found there.
    assertNull(MIRUdpLib.fetchPropertyType(model, (short) 13, "db-ref", (byte) 0, "JsonDb", "", "SQL_VARCHAR", false));

    MIRUdpLib.setPropertyValue(dbRef, "crm", column);
    // A second value for the same type replaces the first rather than adding a value, so the count
    // stays 1 and "erp" wins.
    MIRUdpLib.setPropertyValue(dbRef, "erp", column);
    assertEquals(1, column.getPropertyValueCount());
    assertEquals("erp", column.getPropertyValue("db-ref").getValue());

    MIRAttribute id = (MIRAttribute) ((MIRClass) model.getDataPackage("DBO").getNamespaceElement("CUSTOMER")).getFeature("ID");
    // Copies every property value of the ORDERS column onto CUSTOMER.ID, which is then read back
    // through the shared type.
    MIRUdpLib.copyPropertyValues(column, id);
    assertEquals("erp", MIRUdpLib.getPropertyValue(dbRef, id).getValue());
  }
}
