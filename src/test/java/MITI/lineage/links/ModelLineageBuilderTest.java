/*
 * Runs the lineage builder and the augmenter over the query model from QueryToDataFlowTest. The
 * first test turns each link into text of the form "PARENT.NAME -type-> PARENT.NAME" by looking
 * its ids up in the object cache the builder filled. The second checks that the augmenter gives
 * the WHERE feature as the control of both an existing column and a newly added one, and that
 * cleanup removes the map it made.
 */
package MITI.lineage.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MITI.converter.etl.QueryToDataFlowTest;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.mix.MIRObjectCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class ModelLineageBuilderTest {

  private static String name(MIRObject object) {
    // An object with no parent prints as its bare name; column ID of table CUSTOMER prints as
    // "CUSTOMER.ID".
    return (object.getParent() != null ? object.getParent().getName() + "." : "") + object.getName();
  }

  @Test
  public void queryModelLinksFlowControlAndContainment() throws Exception {
    MIRObjectCache cache = new MIRObjectCache();
    List<Link> links = new ArrayList<Link>();
    // Links carry ids only, so the lookups below must use this same cache that buildLinks filled.
    ModelLineageBuilder.buildLinks(QueryToDataFlowTest.queryModel(), cache).getAllLinks(links);
    // The TreeSet drops duplicate descriptions and sorts the rest, so the failure message lists
    // them in a stable order.
    Set<String> described = new TreeSet<String>();
    for (Link link : links)
      described.add(name(cache.getMirObject(link.getSourceId())) + " -" + link.getType() + "-> " + name(cache.getMirObject(link.getDestinationId())));
    // containsAll lets other links exist as well; only these eight must be present, each numbered
    // by the type that getType returns.
    assertTrue(described.toString(), described.containsAll(Arrays.asList(
      "CUSTOMER.ID -0-> RESULT.ID", // passed through
      "CUSTOMER.AMOUNT -14-> RESULT.TOTAL", // computed
      "RESULT.WHERE -2-> RESULT.TOTAL", // the WHERE condition controls the rows
      "CUSTOMER.AMOUNT -23-> LOAD.INSERT", // read by the query
      "DB.DBO -14-> DW.OUT",
      "LOAD.DW -7-> DW.OUT", "DW.OUT -7-> INSERT.RESULT", "INSERT.RESULT -7-> RESULT.TOTAL")));
  }

  @Test
  public void augmenterAddsControlMapsOfTheConditionAndRemovesThoseItMade() throws Exception {
    MIRDiModel model = QueryToDataFlowTest.queryModel();
    MIRQueryTable result = (MIRQueryTable) model.getSqlQuery().getOutputTransformationDataSet("RESULT");
    MIRQueryColumn loaded = new MIRQueryColumn();
    loaded.setName("LOADED");
    // LOADED is added before the augmenter is built, so any feature map it has afterwards was made
    // by the augmenter.
    result.addFeature(loaded);
    MIRFeature where = result.getFeature("WHERE");

    ModelLineageAugmenter augmenter = new ModelLineageAugmenter(model);
    assertEquals(Arrays.asList(where), new ArrayList<Object>(result.getFeature("TOTAL").getDestinationOfFeatureMap().getControlFeatures()));
    assertEquals(Arrays.asList(where), new ArrayList<Object>(loaded.getDestinationOfFeatureMap().getControlFeatures()));
    augmenter.cleanup();
    // TOTAL's map existed before the augmenter ran and is not checked here; only the map made for
    // LOADED must be gone.
    assertNull(loaded.getDestinationOfFeatureMap());
  }
}
