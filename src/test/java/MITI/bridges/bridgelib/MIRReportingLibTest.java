/*
 * Checks that MIRReportingLib.postProcessReportFields moves report fields off attributes of
 * queries with the given native type, onto the source columns those attributes map, and removes
 * those queries.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.util.log.BufferedLogger;

import org.junit.Test;

public class MIRReportingLibTest {

  /**
   * These are instance fields, so each test method gets a fresh model, schema and report from the
   * new instance JUnit creates.
   */
  private final MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
  private final MIRDatabaseSchema schema = (MIRDatabaseSchema) model.getDataPackage("DBO");
  private final MIRReport report = new MIRReport();

  /** A query of that native type whose one report attribute passes the column through, shown by a report field. */
  private MIRReportField fieldOnQuery(String nativeType, MIRAttribute column) {
    MIRClass query = new MIRClass();
    query.setName(nativeType);
    query.setNativeType(nativeType);
    schema.addNamespaceElement(query);
    MIRReportAttribute attribute = new MIRReportAttribute();
    attribute.setName(column.getName());
    query.addFeature(attribute);
    // Maps the column into the report attribute through the attribute's feature map, the link that
    // leads the moved field back to the column.
    MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(attribute, true), column);
    MIRReportField field = new MIRReportField();
    MIRReportingLib.addReportItem(report, field);
    attribute.addReportField(field);
    return field;
  }

  @Test
  public void reportFieldsOfTheTargetQueriesMoveToTheirSourceColumns() throws Exception {
    MIRClass customer = (MIRClass) schema.getNamespaceElement("CUSTOMER");
    MIRAttribute id = (MIRAttribute) customer.getFeature("ID");
    report.setName("Customers");
    schema.addNamespaceElement(report);
    MIRReportField moved = fieldOnQuery("Query", id);
    MIRReportField kept = fieldOnQuery("Other", id);
    MIRReportAttribute keptAttribute = (MIRReportAttribute) kept.getFeature();

    // Only the Query class matches the given type. So the field on Other stays on its attribute,
    // and the column keeps just the one feature map coming from Other.
    MIRReportingLib.postProcessReportFields(model, new BufferedLogger(), "Query");
    assertSame(id, moved.getFeature());
    assertNull(schema.getNamespaceElement("Query"));
    assertSame(keptAttribute, kept.getFeature());
    assertEquals(1, id.getSourceOfFeatureMapCount());
    // Moving the field does not take it out of the report.
    assertSame(report, moved.getParent());
  }
}
