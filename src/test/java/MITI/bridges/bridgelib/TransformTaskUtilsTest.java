/*
 * Builds expression transformations in one DI model, each with a single output data set holding
 * one attribute. `linkFeatures` then ties an attribute of one transformation to an attribute of
 * another. The test checks that repeating the link reuses the map, and that the class map belongs
 * to the model and has one source data set. It also checks the single-source and
 * single-destination lookups in both directions and two naming helpers. A second test reads a
 * transformation property before and after it is set.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import org.junit.Test;

public class TransformTaskUtilsTest {

  /**
   * Shared by the helpers below; JUnit builds a fresh instance, and so a fresh model, for each
   * test.
   */
  private final MIRDiModel model = new MIRDiModel();

  /**
   * Creates a new named data set as an output of the transformation and puts one named attribute
   * in it, which is returned.
   */
  private MIRTransformationDataAttribute output(MIRTransformation transformation, String dataSet, String attribute) {
    MIRTransformationDataSet set = new MIRTransformationDataSet();
    set.setName(dataSet);
    transformation.addOutputTransformationDataSet(set);
    MIRTransformationDataAttribute result = new MIRTransformationDataAttribute();
    result.setName(attribute);
    set.addFeature(result);
    return result;
  }

  private MIRTransformation transformation(String name) {
    MIRTransformation result = new MIRExpressionTransformation();
    result.setName(name);
    // Registers the transformation in the model; the class map built by `linkFeatures` later
    // reports this same model as its DI model.
    model.addTransformationUniqueName(result);
    return result;
  }

  @Test
  public void featuresAreLinkedThroughOneClassMapPerDataSetPair() {
    MIRTransformation read = transformation("Read");
    MIRTransformation calc = transformation("Calc");
    MIRTransformationDataAttribute id = output(read, "Rows", "ID");
    MIRTransformationDataAttribute out = output(calc, "Out", "ID");
    // The attribute's classifier is the "Rows" data set it was added to.
    MIRTransformationDataSet rows = (MIRTransformationDataSet) id.getClassifier();

    MIRFeatureMap map = TransformTaskUtils.linkFeatures(id, out);
    // Linking the same pair again returns the existing map instead of adding a second one.
    assertSame(map, TransformTaskUtils.linkFeatures(id, out));
    MIRClassifierMap classMap = map.getClassifierMap();
    assertSame(model, classMap.getDiModel());
    // The class map pairs one source data set (Rows) with the destination data set Out.
    assertEquals(1, classMap.getSourceClassifierCount());
    assertSame(id, TransformTaskUtils.getSingleSourceFeature(out));
    assertSame(out, TransformTaskUtils.getSingleDestFeature(id));
    assertSame(rows, TransformTaskUtils.getSingleSourceClass(out.getClassifier()));
    assertSame(out.getClassifier(), TransformTaskUtils.getSingleDestClass(rows));

    // a copy of a data attribute gets a unique name in its new data set
    assertEquals("ID_1", TransformTaskUtils.newDataAttribute(id, (MIRTransformationDataSet) out.getClassifier()).getName());
    // Each character that is not allowed in an SQL name becomes an underscore: in "ORDER-ID (" the
    // hyphen, the space and the parenthesis give "ORDER_ID__".
    assertEquals("ORDER_ID__", TransformTaskUtils.makeCharsSqlName("ORDER-ID ("));
  }

  @Test
  public void transformationUdpIsReadFromTheModel() {
    MIRTransformation calc = transformation("Calc");
    // Before any "Commit Interval" property type exists, the lookup yields an empty string rather
    // than null.
    assertEquals("", TransformTaskUtils.getTransformationUdp(calc, "Commit Interval"));
    // Creates the property type in the model (create flag true) so that a value can be set on the
    // transformation.
    MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, (short) 79, "Commit Interval", (byte) 2, "Transformation Control", "",
      "varchar", true);
    MIRUdpLib.setPropertyValue(type, "1000", calc);
    assertEquals("1000", TransformTaskUtils.getTransformationUdp(calc, "Commit Interval"));
  }
}
