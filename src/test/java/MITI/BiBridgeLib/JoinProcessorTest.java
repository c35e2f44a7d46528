package MITI.BiBridgeLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRRolapLib;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRJoinCondition;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import org.junit.Test;

public class JoinProcessorTest {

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

  @Test
  public void joinsOfTheBiModelBecomeJoinRelationshipsBetweenTables() throws Exception {
    MIRStoreModel model = new MIRStoreModel();
    MIRDesignPackage design = new MIRDesignPackage();
    model.addDesignPackage(design);
    MIRDatabaseSchema schema = new MIRDatabaseSchema();
    schema.setName("DBO");
    model.addDataPackage(schema);
    MIRClass customer = table(design, schema, "CUSTOMER", "ID", "NAME");
    MIRClass orders = table(design, schema, "ORDERS", "ID", "CUSTOMER_ID");
    MIRCandidateKey key = new MIRCandidateKey();
    customer.addKey(key);
    customer.addPrimaryCandidateKey(key);
    key.addAttribute((MIRAttribute) customer.getFeature("ID"));
    MIRForeignKey foreignKey = new MIRForeignKey();
    orders.addKey(foreignKey);
    foreignKey.addAttribute((MIRAttribute) orders.getFeature("CUSTOMER_ID"));
    foreignKey.addCandidateKey(key);
    MIRRelationalLib.createARNM((MIRAttribute) customer.getFeature("ID"), (MIRAttribute) orders.getFeature("CUSTOMER_ID"), foreignKey, false);
    MIRBridgeLib.buildFKeyAssociation(foreignKey);
    new MIRRolapLib().forwardEngineerROLAPObjects(model, false, false, true, "DBO.ORDERS", false, true, false, false,
      MIRLogger.getLogger());

    new JoinProcessor(model).run();
    new JoinProcessor(model).run(); // the second run finds the relationship of the first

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
