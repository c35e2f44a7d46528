/*
 * Checks that JoinProcessor turns the foreign key of the star built by MIRRolapLibTest.starModel
 * into one join relationship from ORDERS to CUSTOMER. It also checks that running the processor a
 * second time on the same model adds nothing.
 */
package MITI.BiBridgeLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRRolapLib;
import MITI.bridges.bridgelib.MIRRolapLibTest;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRJoinCondition;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import org.junit.Test;

public class JoinProcessorTest {

  @Test
  public void joinsOfTheBiModelBecomeJoinRelationshipsBetweenTables() throws Exception {
    MIRStoreModel model = MIRRolapLibTest.starModel();
    MIRClass customer = (MIRClass) model.getDesignPackage("Star").getNamespaceElement("CUSTOMER");
    MIRClass orders = (MIRClass) model.getDesignPackage("Star").getNamespaceElement("ORDERS");
    MIRForeignKey foreignKey = (MIRForeignKey) orders.getKeys().first();
    // Before the ROLAP objects are generated, this links CUSTOMER.ID to ORDERS.CUSTOMER_ID through
    // the foreign key and builds the key's association.
    MIRRelationalLib.createARNM((MIRAttribute) customer.getFeature("ID"), (MIRAttribute) orders.getFeature("CUSTOMER_ID"), foreignKey, false);
    MIRBridgeLib.buildFKeyAssociation(foreignKey);
    new MIRRolapLib().forwardEngineerROLAPObjects(model, false, false, true, "DBO.ORDERS", false, true, false, false,
      MIRLogger.getLogger());

    new JoinProcessor(model).run();
    new JoinProcessor(model).run(); // the second run finds the relationship of the first

    // There is exactly one relationship after two runs. Its condition text quotes the table and
    // column names and puts ORDERS and CUSTOMER_ID on the left side, which the feature checks
    // below repeat.
    assertEquals(1, orders.getLeftOfJoinRelationships().size());
    MIRJoinRelationship relationship = orders.getLeftOfJoinRelationships().first();
    assertSame(customer, relationship.getRightClassifier());
    MIRJoinCondition condition = relationship.getJoinConditions().first();
    assertEquals("\"ORDERS\".\"CUSTOMER_ID\" = \"CUSTOMER\".\"ID\"", relationship.getCondition());
    assertEquals(1, relationship.getJoinConditions().size());
    assertSame(orders.getFeature("CUSTOMER_ID"), condition.getLeftFeature());
    assertSame(customer.getFeature("ID"), condition.getRightFeature());
  }
}
