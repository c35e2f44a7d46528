/*
 * Checks that ObjectCollector returns the objects of the shared store model whose type matches one
 * of the given codes, either directly or as a subtype. A view is added so that subtype matching
 * shows. names keeps the set's iteration order, so each list also checks the order of the results,
 * which follows the model.
 */
package MITI.sdk.util;

import static org.junit.Assert.assertEquals;

import MITI.sdk.MIRClass;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ObjectCollectorTest {

  private static List<String> names(java.util.Set<? extends MIRObject> objects) {
    List<String> names = new ArrayList<String>();
    for (MIRObject object : objects)
      names.add(object.getName());
    return names;
  }

  @Test
  public void collectsOnlyTheAskedTypesAndTheirSubtypes() {
    MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
    MIRSQLViewEntity view = new MIRSQLViewEntity();
    view.setName("V_CUSTOMER");
    model.getDataPackage("DBO").addNamespaceElement(view);

    // Code 13 matches the two classes but not the view.
    assertEquals(Arrays.asList("CUSTOMER", "ORDERS"), names(new ObjectCollector<MIRClass>(new short[] { 13 }).collect(model)));
    // Code 75 also takes in the view. Because the view was added to DBO after the two classes, it
    // comes last.
    assertEquals(Arrays.asList("CUSTOMER", "ORDERS", "V_CUSTOMER"), names(new ObjectCollector<MIRObject>(new short[] { 75 }).collect(model)));
    // process gives the same kind of result as collect here: the attributes come CUSTOMER's first,
    // then ORDERS's.
    assertEquals(Arrays.asList("ID", "CUSTOMER_ID"), names(new ObjectCollector<MIRFeature>(new short[] { 77 }).process(model)));
    // Several codes are combined: the root model matches one and the view the other, and the root
    // comes first.
    assertEquals(Arrays.asList("Sales", "V_CUSTOMER"), names(new ObjectCollector<MIRObject>(new short[] { 2, 25 }).collect(model)));
  }
}
