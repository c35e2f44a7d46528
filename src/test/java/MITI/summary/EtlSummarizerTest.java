/*
 * Turns the query model of QueryToDataFlowTest into a data flow, runs EtlSummarizer on it and
 * prints each summary map of a target feature as "operation <- sources if controls", adding
 * "aggregated" when the map is flagged. The first test also stores the flow as a run in a
 * directory and expects summarizeDirectoryStructure to merge it into a content whose loaded model
 * has the same summary. The second test runs the summarizer on the SQL query itself, with the flag
 * set to true.
 */
package MITI.summary;

import static org.junit.Assert.assertEquals;

import MITI.converter.etl.QueryToDataFlow;
import MITI.converter.etl.QueryToDataFlowTest;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRLineageSummaryContent;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EtlSummarizerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The summary maps of the feature: "operation <- sources if controls", "aggregated" when so. */
  private static List<String> summaries(MIRFeature feature) {
    List<String> summaries = new ArrayList<String>();
    for (MIRSummaryMap map : feature.getDestinationOfSummaryMaps()) {
      // Example: "SUM(AMOUNT * 2) <- CUSTOMER.AMOUNT if ID LOW aggregated" is one map with the
      // operation SUM(AMOUNT * 2), the source CUSTOMER.AMOUNT, the controls ID and LOW, and the
      // aggregated flag set; an empty operation leaves the text starting with " <-".
      StringBuilder text = new StringBuilder(map.getOperation() + " <-");
      // Sources are printed as classifier name, dot, feature name, so each source feature needs a
      // classifier.
      for (MIRFeature source : map.getSourceFeatures())
        text.append(' ').append(source.getClassifier().getName()).append('.').append(source.getName());
      // " if" is written only when there is at least one control feature; the controls then follow
      // by their bare names.
      if (map.getControlFeatureCount() > 0)
        text.append(" if");
      for (MIRFeature control : map.getControlFeatures())
        text.append(' ').append(control.getName());
      summaries.add(text + (map.getAggregated() ? " aggregated" : ""));
    }
    return summaries;
  }

  /**
   * Walks the connection DW, its package OUT and the element RESULT; the cast requires RESULT to
   * be a classifier.
   */
  private static MIRClassifier result(MIRMappingModel model) {
    return (MIRClassifier) model.getStoreConnection("DW").getConnectionPackage("OUT").getNamespaceElement("RESULT");
  }

  @Test
  public void dataFlowTargetsAreSummarizedAndTheRunsMergedIntoASummaryContent() throws Exception {
    MIRDiModel flow = new QueryToDataFlow().convert(QueryToDataFlowTest.queryModel());
    MIRMixManager manager = new MIRMixManager(folder.getRoot());
    MIRMixCache cache = new MIRMixCache(manager);
    // buildSummaryLinks changes the flow in place, and the summaries are then read from its RESULT
    // features.
    new EtlSummarizer(cache, false).buildSummaryLinks(flow);
    assertEquals(List.of("SUM(AMOUNT * 2) <- CUSTOMER.AMOUNT if ID LOW aggregated"), summaries(result(flow).getFeature("TOTAL")));
    assertEquals(List.of(" <- CUSTOMER.ID if ID LOW"), summaries(result(flow).getFeature("ID")));

    MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
    directory.setType((byte) 2);
    // The run is saved through the manager and its model removed again, so
    // summarizeDirectoryStructure has to read the flow back through the cache.
    MIRDiRuntimeContent run = new MIRDiRuntimeContent();
    directory.addFolderContent(run);
    run.addModel(flow);
    manager.saveModel(run);
    run.removeModel();
    MIRLineageSummaryContent content = new EtlSummarizer(cache, false).summarizeDirectoryStructure(directory);
    assertEquals(EtlSummarizer.SUMMARY_CONTENT_NAME, content.getName());
    // The summary content is loaded through the manager, and its TOTAL must carry the same summary
    // as the single run.
    MIRDiModel summary = (MIRDiModel) manager.loadModel(content);
    assertEquals(List.of("SUM(AMOUNT * 2) <- CUSTOMER.AMOUNT if ID LOW aggregated"), summaries(result(summary).getFeature("TOTAL")));
  }

  @Test
  public void queryColumnsAreSummarizedWithQualifiedNamesWhenAsked() throws Exception {
    MIRSqlQuery query = QueryToDataFlowTest.queryModel().getSqlQuery();
    // the source table read as it is, without maps of its own
    ((MIRQueryTable) query.getOutputTransformationDataSet("CUSTOMER")).getDestinationOfClassifierMap().delete();
    // With the flag true, the operation text uses qualified names: CUSTOMER.AMOUNT inside SUM and
    // c.ID for ID. Unlike the data flow above, no controls appear here.
    new EtlSummarizer(new MIRMixCache(new MIRMixManager(folder.getRoot())), true).buildSummaryLinks(query);
    MIRClassifier result = query.getOutputTransformationDataSet("RESULT");
    assertEquals(List.of("SUM(CUSTOMER.AMOUNT * 2) <- CUSTOMER.AMOUNT aggregated"), summaries(result.getFeature("TOTAL")));
    assertEquals(List.of("c.ID <- CUSTOMER.ID"), summaries(result.getFeature("ID")));
  }
}
