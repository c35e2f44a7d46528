/*
 * Runs MIRValidation at each level on the shared store model. NONE leaves a foreign key without
 * its candidate key in place. BASIC returns false for that key on its own, and on the whole model
 * removes it and returns true. ADVANCED also rejects links that leave the object being validated,
 * and a model whose attribute uses a type owned by another model.
 */
package MITI.sdk.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;

import org.junit.Test;

public class MIRValidationTest {

  private static MIRClass orders(MIRStoreModel model) {
    return (MIRClass) model.getDataPackage("DBO").getNamespaceElement("ORDERS");
  }

  @Test
  public void basicRemovesWhatLacksAMandatoryLinkAndNoneLeavesIt() {
    MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
    MIRForeignKey foreignKey = (MIRForeignKey) orders(model).getKeys().first();
    // Takes away the foreign key's candidate key, a link the BASIC level requires.
    foreignKey.removeCandidateKey();

    assertTrue(MIRValidation.validate(model, MIRValidationLevel.NONE));
    assertSame(orders(model), foreignKey.getAssociatedClass());

    // Validating the key alone only reports false. Validating the model removes the key and then
    // passes: the key loses its class, ORDERS has no keys left, and its CUSTOMER_ID column stays.
    assertFalse(MIRValidation.validate(foreignKey, MIRValidationLevel.BASIC));
    assertTrue(MIRValidation.validate(model, MIRValidationLevel.BASIC));
    assertNull(foreignKey.getAssociatedClass());
    assertEquals(0, orders(model).getKeys().size());
    assertEquals(1, orders(model).getFeatureCount());
  }

  @Test
  public void advancedRejectsLinksOutOfTheModel() {
    MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
    assertTrue(MIRValidation.validate(model, MIRValidationLevel.ADVANCED));
    MIRKey key = orders(model).getKeys().first();
    assertTrue(MIRValidation.validate(key, MIRValidationLevel.BASIC));
    // The intact foreign key passes BASIC on its own but fails ADVANCED, because its candidate key
    // belongs to CUSTOMER and not to the key's own tree.
    assertFalse(MIRValidation.validate(key, MIRValidationLevel.ADVANCED));

    MIRBaseType elsewhere = new MIRBaseType();
    new MIRStoreModel().addType(elsewhere);
    // The column now uses a type owned by a different store model, so the whole model fails
    // ADVANCED.
    orders(model).getFeature("CUSTOMER_ID").addType(elsewhere);
    assertFalse(MIRValidation.validate(model, MIRValidationLevel.ADVANCED));
    // The name is the element type's name followed by the object's full path in quotes.
    assertEquals("Class 'Sales/DBO/ORDERS'", MIRValidation.buildValidationName(orders(model)));
  }

  @Test
  public void levelsAreNamedAndUnknownNamesGiveTheDefault() {
    assertSame(MIRValidationLevel.ADVANCED, MIRValidationLevel.getByName("advanced"));
    // Lookup ignores case; the empty string gives the default level and null gives the level named
    // BASIC.
    assertSame(MIRValidationLevel.getDefaultLevel(), MIRValidationLevel.getByName(""));
    assertEquals("BASIC", MIRValidationLevel.getByName(null).getName());
  }
}
