/*
 * Converts one SQL query table into a chain of ETL transformations in the shared model, and
 * records which data set of that chain receives each upstream query table. The static factory
 * first runs transform, which builds the chain from the writer end back toward the sources:
 * writer, union, sort, having filter, aggregation expressions, aggregation, expressions, lookups,
 * where filter and join. Each new step's output is linked by a classifier map to the input of the
 * step built just before it. stitchTransformations then walks the queued steps and adds feature
 * maps for every input column that still lacks a source. One FeatureMapper is shared by all steps;
 * it pairs each original feature with its copies in the generated data sets, and both the copy
 * helpers and the stitching rely on it.
 */
package MITI.converter.etl;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.converter.etl.expression.ExpressionCopier;
import MITI.converter.etl.expression.ExpressionPrinter;
import MITI.converter.etl.expression.HavingExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQueryLookup;
import MITI.sdk.MIRQuerySort;
import MITI.sdk.MIRQuerySortItem;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRQueryUnion;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRUnionType;
import MITI.sdk.MIRWriterTransformation;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;

/**
 * Built only through fromTable, so a block is always both transformed and stitched before callers
 * can read getOutput or getInput.
 */
public class TableBlock {
	/**
	 * Used as the base name for the input data sets of each step; join and union add "_left" and
	 * "_right" to it.
	 */
	private static String INPUT_DATASET_NAME = "input_dataset";
	private static String OUTPUT_DATASET_NAME = "output_dataset";

	/**
	 * Maps each upstream query table to the data set of this block that receives it. It is filled
	 * by transform, processJoin and processUnion, and read by getInput and by the last fallback in
	 * getSourceFeatureFor.
	 */
	private Map<MIRQueryTable, MIRTransformationDataSet> inputMap = new HashMap<MIRQueryTable, MIRTransformationDataSet>();
	/**
	 * The most downstream data set that a non-writer step produces. It stays null for a
	 * reader-less block whose only step is a writer, and for a query table that is a lookup
	 * source.
	 */
	private MIRTransformationDataSet output;
	private MIRQueryTable from;
	/**
	 * Queue of built steps in the order they were created, so a writer, when present, is first.
	 * stitchTransformations empties it with poll.
	 */
	private LinkedList<MIRTransformation> transformations = new LinkedList<MIRTransformation>();
	/**
	 * Shared registry of original feature to copy; every getOrAdd call in the process methods goes
	 * through it, so the same original placed twice in one data set yields one copy.
	 */
	private FeatureMapper mapper = null;
	/**
	 * Shared between processHavingFilter, which parses the HAVING expression into it, and
	 * processAggregation, which reads its aggregate feature maps afterwards.
	 */
	private HavingExpressionAnalyzer havingExpression = null;

	private TableBlock(MIRQueryTable from) {
		BLIB.DBG_DEBUG.log(String.format("Creating table block from '%s' query table", from.getName()));
		this.from = from;
		this.havingExpression = new HavingExpressionAnalyzer(ETLContext.model);
		mapper = new FeatureMapper();

	}

	/**
	 * Order matters: stitchTransformations needs the queue, output and inputMap that transform
	 * fills.
	 */
	public static TableBlock fromTable(MIRQueryTable from) {
		BLIB.DBG_DEBUG.log(String.format("Processing Query table '%s'", from.getName()));
		TableBlock tableBlock = new TableBlock(from);
		tableBlock.transform();
		tableBlock.stitchTransformations();
		return tableBlock;
	}

	/**
	 * Given a copy made by this block's mapper, returns the query feature it was copied from.
	 */
	public MIRFeature getOriginalFeature(MIRFeature o) {
		return mapper.getOriginalFeatureFromCopy(o);
	}

	/**
	 * Returns the copy of original feature o inside classifier c, or whatever the mapper gives
	 * when no such copy exists.
	 */
	public MIRFeature getCopyofOriginalFeature(MIRClassifier c, MIRFeature o) {
		return mapper.getCopyOfOriginalFeature(c, o);
	}

	/**
	 * Builds steps from the sink backward. Example for a table with a writer, ORDER BY and a WHERE
	 * filter: the writer is built first, then the sort, then the filter. The classifier maps link
	 * sort output to writer input and filter output to sort input, so data flows filter, sort,
	 * writer. The field output becomes the sort output, and every input candidate ends up mapped
	 * to the filter input, because each later step overwrites inputMap.
	 */
	private void transform() {
		BLIB.DBG_DEBUG.log(String.format("Creating transformations from query table '%s'", from.getName()));
		// A table that is the source of a query lookup is consumed whole by processLookup in the
		// block that uses it, so it gets no steps of its own.
		if (from.getSourceOfQueryLookup() != null) // Dont continue if query table is a Lookup source
			return;

		// A reader is built only when no other table feeds this one. It becomes the block's output
		// and is not queued, so stitchTransformations returns at once for a reader block.
		MIRReaderTransformation readerTrans = processReader();
		if (readerTrans != null) {
			// Reader transformation
			output = readerTrans.getOutputTransformationDataSet();
			ETLContext.model.addTransformationUniqueName(readerTrans);
		} else {
			// Writer may be missing in intermediate tables (only query lookups should have
			// no writer nor reader)
			MIRClassifierMap queryMap = from.getDestinationOfClassifierMap();
			// Candidates are the tables feeding this one through its classifier map, minus lookup
			// sources, which reach the chain through the lookup's data set instead. Because
			// processReader returned null, this classifier map exists here.
			Set<MIRClassifier> inputCandidates = new HashSet<MIRClassifier>();
			if (queryMap != null) {
				for (MIRClassifier c : queryMap.getSourceClassifiers()) {
					if (((MIRQueryTable) c).getSourceOfQueryLookup() == null)
						inputCandidates.add(c);
				}
			}

			// input data set of the transformation created in the previous step
			MIRTransformationDataSet output = null;
			// The local output shadows the field: it always holds the input data set of the step
			// built last, which the next step's output must feed.
			MIRWriterTransformation writerTrans = processWriter();
			if (writerTrans != null) {
				output = writerTrans.getInputTransformationDataSet();
				for (MIRClassifier c : inputCandidates)
					this.inputMap.put((MIRQueryTable) c, output);
				this.transformations.add(writerTrans);
				// The writer's own data set is a sink, so the field is left unset for the next
				// step built to supply.
				this.output = null;
				ETLContext.model.addTransformationUniqueName(writerTrans);
			}

			// A union replaces the rest of the chain: after it is linked, the method returns, so
			// no sort, filter, aggregation, lookup or join is built for this table.
			MIRQueryUnion topQueryUnion = ((MIRSqlQuery) from.getParent()).getTopQueryUnion();
			if (topQueryUnion != null) {
				MIRUnionTransformation unionTrans = processUnion(topQueryUnion);
				if (unionTrans != null) {
					// The first non-writer step built fills the block's output; each step below
					// repeats this check, so only the most downstream step ever sets it.
					if (this.output == null)
						this.output = unionTrans.getOutputTransformationDataSet();

					// Without a writer the local output is still null, so no link is made and the
					// step's output is the end of the chain.
					if (output != null) {
						MIRClassifierMap map = new MIRClassifierMap();
						map.addSourceClassifier(unionTrans.getOutputTransformationDataSet());
						map.addDestinationClassifier(output);
						ETLContext.model.addClassifierMap(map);
					}

					ETLContext.model.addTransformationUniqueName(unionTrans);

					// processUnion fills inputMap with the query output data sets it found, so the
					// input candidates are not recorded here.
					return;
				}
			}

			MIRSortingTransformation sortingTrans = processSort();
			if (sortingTrans != null) {
				this.transformations.add(sortingTrans);
				if (this.output == null)
					this.output = sortingTrans.getOutputTransformationDataSet();
				MIRTransformationDataSet input = sortingTrans.getInputTransformationDataSet();
				// Every candidate is pointed at this step's input, overwriting any entry set by a
				// step built earlier, so each entry ends on the most upstream step.
				for (MIRClassifier c : inputCandidates)
					this.inputMap.put((MIRQueryTable) c, input);
				if (output != null) {
					MIRClassifierMap map = new MIRClassifierMap();
					map.addSourceClassifier(sortingTrans.getOutputTransformationDataSet());
					map.addDestinationClassifier(output);
					ETLContext.model.addClassifierMap(map);
				}
				// From here on, the next step built feeds the sort's input.
				output = sortingTrans.getInputTransformationDataSet();
				ETLContext.model.addTransformationUniqueName(sortingTrans);
			}

			// Built before processAggregation on purpose: parsing the HAVING clause fills
			// havingExpression with aggregate maps that the aggregation step then adds as output
			// columns.
			MIRFilteringTransformation havingTrans = processHavingFilter();
			if (havingTrans != null) {
				this.transformations.add(havingTrans);
				if (this.output == null)
					this.output = havingTrans.getOutputTransformationDataSet(OUTPUT_DATASET_NAME);

				MIRTransformationDataSet input = havingTrans.getInputTransformationDataSet();
				for (MIRClassifier c : inputCandidates)
					this.inputMap.put((MIRQueryTable) c, input);

				if (output != null) {
					MIRClassifierMap map = new MIRClassifierMap();
					map.addSourceClassifier(havingTrans.getOutputTransformationDataSet(OUTPUT_DATASET_NAME));
					map.addDestinationClassifier(output);
					ETLContext.model.addClassifierMap(map);
				}

				output = havingTrans.getInputTransformationDataSet();
				ETLContext.model.addTransformationUniqueName(havingTrans);
			}

			// Placed between the aggregation and the having filter in the data flow; it computes
			// output columns whose expressions use other columns of this same table.
			MIRExpressionTransformation aggExpressionTrans = processAggregationExpression();
			if (aggExpressionTrans != null) {
				this.transformations.add(aggExpressionTrans);
				if (this.output == null)
					this.output = aggExpressionTrans.getOutputTransformationDataSet();

				MIRTransformationDataSet input = aggExpressionTrans.getInputTransformationDataSet();
				for (MIRClassifier c : inputCandidates)
					this.inputMap.put((MIRQueryTable) c, input);

				if (output != null) {
					MIRClassifierMap map = new MIRClassifierMap();
					map.addSourceClassifier(aggExpressionTrans.getOutputTransformationDataSet());
					map.addDestinationClassifier(output);
					ETLContext.model.addClassifierMap(map);
				}

				output = aggExpressionTrans.getInputTransformationDataSet();
				ETLContext.model.addTransformationUniqueName(aggExpressionTrans);
			}

			// Returns null without GROUP BY columns, leaving the chain unchanged.
			MIRAggregationTransformation aggTrans = processAggregation();
			if (aggTrans != null) {
				this.transformations.add(aggTrans);
				if (this.output == null)
					this.output = aggTrans.getOutputTransformationDataSet();

				MIRTransformationDataSet input = aggTrans.getInputTransformationDataSet();
				for (MIRClassifier c : inputCandidates)
					this.inputMap.put((MIRQueryTable) c, input);

				if (output != null) {
					MIRClassifierMap map = new MIRClassifierMap();
					map.addSourceClassifier(aggTrans.getOutputTransformationDataSet());
					map.addDestinationClassifier(output);
					ETLContext.model.addClassifierMap(map);
				}

				output = aggTrans.getInputTransformationDataSet();
				ETLContext.model.addTransformationUniqueName(aggTrans);
			}

			// Built after the aggregation, so in data flow it runs before it and can compute GROUP
			// BY keys defined by expressions.
			MIRExpressionTransformation expressionTrans = processExpression();
			if (expressionTrans != null) {
				this.transformations.add(expressionTrans);
				if (this.output == null)
					this.output = expressionTrans.getOutputTransformationDataSet();

				MIRTransformationDataSet input = expressionTrans.getInputTransformationDataSet();
				for (MIRClassifier c : inputCandidates)
					this.inputMap.put((MIRQueryTable) c, input);

				if (output != null) {
					MIRClassifierMap map = new MIRClassifierMap();
					map.addSourceClassifier(expressionTrans.getOutputTransformationDataSet());
					map.addDestinationClassifier(output);
					ETLContext.model.addClassifierMap(map);
				}
				output = expressionTrans.getInputTransformationDataSet();
				ETLContext.model.addTransformationUniqueName(expressionTrans);
			}

			// One lookup step per lookup feature, each chained upstream of the last; the control
			// data set plays the role of the input.
			for (MIRFeature f : from.getFeatures()) {
				if (f.getElementType() != 335) // query lookup
					continue;

				MIRLookupTransformation lookupTrans = processLookup((MIRQueryLookup) f);
				if (lookupTrans != null) {
					this.transformations.add(lookupTrans);
					if (this.output == null)
						this.output = lookupTrans.getOutputTransformationDataSet(OUTPUT_DATASET_NAME);
					// should lookups allow multiple control datasets ?
					MIRTransformationDataSet control = lookupTrans.getControlTransformationDataSet();
					// With several lookups, the candidates end up on the control set of the last
					// lookup processed.
					for (MIRClassifier c : inputCandidates)
						this.inputMap.put((MIRQueryTable) c, control);

					if (output != null) {
						MIRClassifierMap map = new MIRClassifierMap();
						map.addSourceClassifier(lookupTrans.getOutputTransformationDataSet(OUTPUT_DATASET_NAME));
						map.addDestinationClassifier(output);
						ETLContext.model.addClassifierMap(map);
					}

					output = lookupTrans.getControlTransformationDataSet();
					ETLContext.model.addTransformationUniqueName(lookupTrans);
				}
			}

			// WHERE filters use filter type 0, which keeps them apart from the HAVING filters
			// handled above.
			MIRFilteringTransformation filterTrans = processFilter();
			if (filterTrans != null) {
				this.transformations.add(filterTrans);
				if (this.output == null)
					this.output = filterTrans.getOutputTransformationDataSet(OUTPUT_DATASET_NAME);

				MIRTransformationDataSet input = filterTrans.getInputTransformationDataSet();
				for (MIRClassifier c : inputCandidates)
					this.inputMap.put((MIRQueryTable) c, input);

				if (output != null) {
					MIRClassifierMap map = new MIRClassifierMap();
					map.addSourceClassifier(filterTrans.getOutputTransformationDataSet(OUTPUT_DATASET_NAME));
					map.addDestinationClassifier(output);
					ETLContext.model.addClassifierMap(map);
				}

				output = filterTrans.getInputTransformationDataSet();
				ETLContext.model.addTransformationUniqueName(filterTrans);

			}

			// processJoin queues its own steps and records the joined tables in inputMap, so only
			// the link to the downstream step is made here.
			MIRQueryJoin topQueryJoin = ((MIRSqlQuery) from.getParent()).getTopQueryJoin();
			if (topQueryJoin != null) {

				MIRJoinTransformation joinTrans = processJoin(topQueryJoin);

				if (joinTrans != null) {
					if (this.output == null)
						this.output = joinTrans.getOutputTransformationDataSet();

					if (output != null) {
						MIRClassifierMap map = new MIRClassifierMap();
						map.addSourceClassifier(joinTrans.getOutputTransformationDataSet());
						map.addDestinationClassifier(output);
						ETLContext.model.addClassifierMap(map);
					}
				}
			}
		}
	}

	/**
	 * Adds the feature maps that transform left out. Each data set that takes input is visited,
	 * and each of its columns without an incoming map is traced back to a source.
	 */
	private void stitchTransformations() {
		BLIB.DBG_DEBUG.log("Stitching transformations..");
		// A reader block, a lookup source, or a block whose only step is a union queues nothing,
		// so there is nothing to stitch.
		if (transformations.size() == 0)
			return;

		// A leading writer already has its columns and feeds the sink; otherwise the block's own
		// output is first given a copy of each query column that feeds another feature, then
		// stitched.
		if (transformations.peekFirst().getElementType() != 260) { // not a writer transformation
			// normal transformation
			for (MIRFeature f : this.from.getFeatures()) {
				// Columns that are not the source of any feature map are skipped, so the output
				// carries only columns used downstream.
				if (f.getElementType() == 242) { // query column
					if (f.getSourceOfFeatureMapCount() == 0)
						continue;
					MIRFeature mappedF = this.mapper.getCopyOfOriginalFeature(output, f);
					if (mappedF == null)
						this.mapper.getOrAdd(f, output);
				}
			}
			// Stitching the output first makes it the source of the pass-through columns that
			// getSourceFeatureFor adds to upstream data sets.
			stitchToLeft(this.output);
		}
		// special case for second table in intermediate table splitting
		// they are implicitly stitched (connection)

		while (transformations.size() > 0) {
			// Joins and unions have several inputs, so each is stitched in its own branch; the
			// single-input types set inputSet and share the stitch at the end.
			MIRTransformation trans = transformations.poll();
			MIRTransformationDataSet inputSet = null;
			if (trans.getElementType() == 260) // writer
				inputSet = ((MIRWriterTransformation) trans).getInputTransformationDataSet();

			if (trans.getElementType() == 253) // sorting
				inputSet = ((MIRSortingTransformation) trans).getInputTransformationDataSet();

			if (trans.getElementType() == 236) // expression
				inputSet = ((MIRExpressionTransformation) trans).getInputTransformationDataSet();

			if (trans.getElementType() == 237) // filtering
				inputSet = ((MIRFilteringTransformation) trans).getInputTransformationDataSet();

			// Nested joins queued by processJoin are handled here one at a time, each with both of
			// its inputs.
			if (trans.getElementType() == 240) { // join
				MIRJoinTransformation jt = (MIRJoinTransformation) trans;
				stitchToLeft(jt.getLeftTransformationDataSet());
				stitchToLeft(jt.getRightTransformationDataSet());
			}

			if (trans.getElementType() == 219) // aggregation
				inputSet = ((MIRAggregationTransformation) trans).getInputTransformationDataSet();

			if (trans.getElementType() == 241) { // lookup
				inputSet = ((MIRLookupTransformation) trans).getControlTransformationDataSet();
			}

			if (trans.getElementType() == 259) { // union
				SortedSet<MIRTransformationDataSet> unionInputTDs = ((MIRUnionTransformation) trans)
						.getInputTransformationDataSets();
				for (MIRTransformationDataSet ds : unionInputTDs)
					stitchToLeft(ds);
			}

			if (inputSet != null)
				stitchToLeft(inputSet);
		}

		// Runs once after all steps of this block are stitched, on the whole model.
		MIREtlModelProcessor.checkAggregations(ETLContext.model);

	}

	/**
	 * Works on one data set at a time. A column that already has an incoming map keeps it, and its
	 * extra sources are not searched. A column whose data set has no incoming classifier map is
	 * left alone. Otherwise each source classifier is tried in order until one yields a feature.
	 */
	private void stitchToLeft(MIRTransformationDataSet dataSet) {
		// DONE: features that are already mapped to by reader or join or filter(?)
		// should keep their maps
		// TODO: filters for non doesntmatter left, but mapper sometimes results null
		// TODO: joins for several tables.
		// TODO: joins for features mapped to left (WHERE ClauseOfWhereConstraint)
		// TODO: filters for columns ignored in aggregation(?)
		// TODO: transverse stitching ( now expression(non shared, arg features) has no
		// maps at all)
		// TODO: filter and condition both exist and share expressions

		// for all unmapped features
		for (MIRFeature feature : dataSet.getFeatures()) {
			// A mapped feature keeps the map that the process methods gave it; only unmapped ones
			// are searched.
			if (feature.getDestinationOfFeatureMap() != null) { // feature is mapped
			} else { // feature is not mapped
				// find sources
				MIRFeature sourceFeature = null;
				// The data set's incoming classifier map defines where its sources may come from.
				MIRClassifierMap cmap = dataSet.getDestinationOfClassifierMap();
				if (cmap != null) {
					for (MIRClassifier c : cmap.getSourceClassifiers()) {
						sourceFeature = getSourceFeatureFor(feature, (MIRTransformationDataSet) c);
						if (sourceFeature != null)
							break;
					}
				} else {
					// A data set with no incoming classifier map is the entry of the chain; its
					// columns are not searched here.
					continue;
				}
				if (sourceFeature != null) {
					// map feature to sourceFeature
					MIRFeatureMap map;
					map = feature.getDestinationOfFeatureMap();
					if (map == null) {
						// map doesnt exist
						map = new MIRFeatureMap();
						map.addDestinationFeature(feature);
						cmap.addFeatureMap(map);
					}

					// The check by name stops the same source from being added twice when one is
					// found again.
					if (map.getSourceFeature(sourceFeature.getName()) == null) {
						map.addSourceFeature(sourceFeature);
					}
				} else {
					// Reported rather than thrown, so the rest of the data set is still stitched.
					MBCONV.CAN_NOT_STITCH_FEATURE.log(dataSet.getParent().getName(), dataSet.getName(),
							feature.getName());
				}
			}
		}

	}

	/**
	 * Searches dataSet and, through unnamed classifier maps, the data sets before it, for a copy
	 * of feature's original or of that original's plain source. When the copy is found upstream, a
	 * pass-through column is added to dataSet and mapped from it, so each intermediate step
	 * carries the column down. Returns null when nothing is found.
	 */
	private MIRFeature getSourceFeatureFor(MIRFeature feature, MIRTransformationDataSet dataSet) {
		MIRFeature originalFeature = this.mapper.getOriginalFeatureFromCopy(feature);
		MIRFeatureMap map = originalFeature.getDestinationOfFeatureMap();
		MIRFeature candidateFeature = null;

		// A map with no operation text is a plain copy, so its first source is an equally good
		// match. Example: output column X fed only by T.A lets a copy of T.A stand in for X.
		if (map != null && map.getSourceFeatureCount() > 0 && map.getOperation().isEmpty())
			candidateFeature = (MIRFeature) map.getSourceFeatures().first();

		// A copy of the original itself is preferred over one of its plain source.
		MIRFeature sourceFeature = this.mapper.getCopyOfOriginalFeature(dataSet, originalFeature);

		if (sourceFeature == null && candidateFeature != null)
			sourceFeature = this.mapper.getCopyOfOriginalFeature(dataSet, candidateFeature);

		if (sourceFeature != null)
			return sourceFeature;
		else {
			// check input classifier maps of dataSet
			MIRClassifierMap cmap = dataSet.getDestinationOfClassifierMap();
			// The incoming classifier map is used to recurse one step further upstream.
			if (cmap != null) {
				// Named classifier maps, such as the lookup's "__" map and the expression step's
				// "Var" map, end the search with null, so features are never pulled through them.
				if (cmap.getName().isEmpty()) {
					for (MIRClassifier c : cmap.getSourceClassifiers()) {
						sourceFeature = getSourceFeatureFor(feature, (MIRTransformationDataSet) c);
						if (sourceFeature != null)
							break;
					}
				} else {
					return null;
				}
				// The found feature is upstream; a copy keyed by the same original is made in
				// dataSet and mapped from it, and that copy is returned so the caller can map from
				// dataSet.
				if (sourceFeature != null) { // add or get feature in source, and add source as new map ?
					MIRFeature lookupOriginalFeature = mapper.getOriginalFeatureFromCopy(sourceFeature);
					MIRFeature inputFeature = mapper.getOrAdd(lookupOriginalFeature, dataSet);
					MIRFeatureMap featureMap = new MIRFeatureMap();
					featureMap.addDestinationFeature(inputFeature);
					featureMap.addSourceFeature(sourceFeature);
					cmap.addFeatureMap(featureMap);
					sourceFeature = inputFeature;
				}
				return sourceFeature;
			}

			// fall back to the query tables that feed this data set directly
			for (Map.Entry<MIRQueryTable, MIRTransformationDataSet> e : inputMap.entrySet()) {
				// With no incoming classifier map, dataSet is where upstream tables enter; only
				// entries recorded for this very data set are checked.
				if (e.getValue() != dataSet)
					continue;

				MIRQueryTable table = e.getKey();
				if (originalFeature.getParent() == table) {
					sourceFeature = mapper.getOrAdd(originalFeature, dataSet);
					break;
				}

				// When the original is not a column of the entering table, its plain source may
				// be, and that source is copied in instead.
				if (candidateFeature != null && candidateFeature.getParent() == table) {
					sourceFeature = mapper.getOrAdd(candidateFeature, dataSet);
					break;
				}
			}

			return sourceFeature;
		}
	}

	public MIRTransformationDataSet getOutput() {
		return this.output;
	}

	/**
	 * Logs and returns null when table is not one of the tables feeding this block.
	 */
	public MIRTransformationDataSet getInput(MIRQueryTable table) {
		if (inputMap.containsKey(table))
			return inputMap.get(table);

		MBCONV.NO_TABLEBLOCK_INPUT_FOR_QUERYTABLE.log(this.getName(), table.getName());

		return null;
	}

	public String getName() {
		return from.getName();
	}

	/**
	 * Copies only the naming and text fields; no type or mapping is set on the attribute.
	 */
	private MIRConnectionDataAttribute createConnectionDataAttributeFromColumn(MIRFeature column) {
		MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
		attribute.setName(column.getName());
		attribute.setDescription(column.getDescription());
		attribute.setComment(column.getComment());
		attribute.setPhysicalName(column.getPhysicalName());
		return attribute;
	}

	private void logCreateTransformation(String name) {
		BLIB.DBG_DEBUG.log(String.format("Creating %s from query table %s", name, from.getName()));
	}

	/**
	 * Builds a reader only when nothing but this table feeds it. A null or empty classifier map,
	 * or one whose only source is the table itself, both qualify.
	 */
	private MIRReaderTransformation processReader() {
		MIRClassifierMap queryMap = from.getDestinationOfClassifierMap();
		if (queryMap != null) {
			for (MIRClassifier c : queryMap.getSourceClassifiers()) {
				if (c != from)
					return null;
			}
		}
		logCreateTransformation(MIRElementType.getName((short) 251)); // reader transformation
		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(from.getName() + "_Reader");

		// Create and add FlatFileDescriptor
		MIRFlatFileDescriptor descriptor = from.getFlatFileDescriptor();
		// Only delimited and fixed-width descriptors are copied; any other kind leaves the reader
		// with no file descriptor and no connection name.
		if (descriptor != null) {
			MIRFlatFileDescriptor copy = null;
			if (descriptor instanceof MIRDelimitedFileDescriptor) {
				copy = new MIRDelimitedFileDescriptor();
			} else if (descriptor instanceof MIRFixedWidthFileDescriptor) {
				copy = new MIRFixedWidthFileDescriptor();
			}
			if (copy != null) {
				copy.setFrom(descriptor);
				transformation.addFlatFileDescriptor(copy);

				MIRConnectionDataPackage import_pack = from.getConnectionDataPackage();
				String filename = from.getName();
				if (import_pack != null) {
					// The connection name becomes the package file path plus the platform
					// separator plus the table name.
					filename = MIRBridgeLib.getFilePath(import_pack) + File.separator + filename; // TODO
				}
				transformation.setConnectionName(filename); // TODO: should be full path to file
			}
		}

		MIRTransformationDataSet output = createDataSet(from.getName()); // TODO: Parse NAme
		output.setPhysicalName(from.getPhysicalName());
		transformation.addOutputTransformationDataSet(output);

		// Copies only query columns that are the source of some feature map, so columns unused
		// downstream stay out of the reader output.
		for (MIRFeature feature : from.getFeatures()) {
			if (feature.getElementType() == 242) { // query column
				if (feature.getSourceOfFeatureMapCount() > 0) {
					MIRFeature copy = mapper.getOrAdd(feature, output);
					copy.setDescription(feature.getDescription());
					copy.setComment(feature.getComment());
				}
			}
		}

		// The connection data set mirrors the copied columns one for one; its maps run from the
		// connection attribute to the reader output column.
		MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
		connectionDataSet.setName(from.getName());
		connectionDataSet.setPhysicalName(from.getPhysicalName());
		MIRClassifierMap map = new MIRClassifierMap();
		map.addSourceClassifier(connectionDataSet);
		map.addDestinationClassifier(output);

		for (MIRFeature feature : output.getFeatures()) {
			MIRFeature orig = mapper.getOriginalFeatureFromCopy(feature);

			MIRConnectionDataAttribute connectionDataAttribute = createConnectionDataAttributeFromColumn(orig);
			connectionDataSet.addFeature(connectionDataAttribute);
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addSourceFeature(connectionDataAttribute);
			featureMap.addDestinationFeature(feature);
			map.addFeatureMap(featureMap);
		}

		transformation.addClassifierMap(map);
		transformation.addConnectionDataSet(connectionDataSet);

		// The table's own connection package wins; otherwise the first package importing it is
		// used, if that is a connection data package.
		MIRConnectionDataPackage connDataPack = from.getConnectionDataPackage();
		if (connDataPack == null && from.getImportedByPackages().size() > 0) {
			MIRPackage pack = from.getImportedByPackages().first();
			if (pack instanceof MIRConnectionDataPackage)
				connDataPack = (MIRConnectionDataPackage) pack;
		}

		// A known package that has no entry in the context map attaches nothing; only a missing
		// package falls back to the default one.
		if (connDataPack != null) {
			if (ETLContext.connectionPackageMap.containsKey(connDataPack))
				connectionDataSet.addConnectionDataPackage(ETLContext.connectionPackageMap.get(connDataPack));
		} else {
			connectionDataSet.addConnectionDataPackage(getDefaultConnectionPackage());
		}

		return transformation;
	}

	/**
	 * Returns null for any feature that is not of the query column element type, so callers can
	 * filter with a null check.
	 */
	private MIRQueryColumn castToColumn(MIRFeature from) {
		if (from.getElementType() == 242) // query column
			return (MIRQueryColumn) from;
		else
			return null;
	}

	/**
	 * Converts a possibly nested join tree into join steps, recursing into sub-joins after this
	 * level is built. Each level is queued and named here, and either records its leaf tables in
	 * inputMap or links a nested join's output to this level's input.
	 */
	private MIRJoinTransformation processJoin(MIRQueryJoin join) {
		MIRQueryTable leftQueryTable = join.getLeftQueryTable();
		MIRQueryTable rightQueryTable = join.getRightQueryTable();
		MIRClassifier joinClassifier = join.getClassifier();

		// At least one side must be a table; a join of two sub-joins is refused and logged.
		if (leftQueryTable == null && rightQueryTable == null) {
			MBCONV.LEFT_RIGHT_JOINS_ARE_NULL.log(this.from.getName(), join.getName());
			return null;
		}

		// The join's incoming feature map carries the join condition; without it no step is built.
		MIRFeatureMap map = join.getDestinationOfFeatureMap();
		if (map == null) {
			MBCONV.JOIN_NO_DESTINATION_OF_FEATURE_MAP.log(join.getName(), from.getName());
			return null;
		}

		logCreateTransformation(MIRElementType.getName((short) 240)); // join transformation
		MIRJoinTransformation joinTransformation = new MIRJoinTransformation();
		joinTransformation.setName(from.getName() + "_Join");// TODO: parse name
		// add join type and join condition
		joinTransformation.setType(join.getJoinType());

		MIRTransformationDataSet right_input_tds = createDataSet(INPUT_DATASET_NAME + "_right");
		MIRTransformationDataSet left_input_tds = createDataSet(INPUT_DATASET_NAME + "_left");
		MIRTransformationDataSet output_tds = createDataSet(OUTPUT_DATASET_NAME);

		joinTransformation.addLeftTransformationDataSet(left_input_tds);
		joinTransformation.addRightTransformationDataSet(right_input_tds);
		joinTransformation.addOutputTransformationDataSet(output_tds);

		MIRClassifierMap map_table = new MIRClassifierMap();
		joinTransformation.addClassifierMap(map_table);

		map_table.addSourceClassifier(left_input_tds);
		map_table.addSourceClassifier(right_input_tds);
		map_table.addDestinationClassifier(output_tds);

		// Routes each column of the join result to the left or right input by where its single
		// plain source lives; computed columns are skipped.
		for (MIRFeature featureCol : joinClassifier.getFeatures()) {
			MIRFeatureMap featMap = featureCol.getDestinationOfFeatureMap();

			// Columns with operation text or with no sources are skipped, so only plain copies are
			// routed.
			if (featMap == null || !featMap.getOperation().isEmpty() || featMap.getSourceFeatureCount() <= 0)
				continue;

			MIRFeature sourceColumn = (MIRFeature) featMap.getSourceFeatures().first();
			MIRFeature targetColumn = featureCol;

			// A side that is a sub-join receives the column under the target column itself,
			// because the nested join's output carries a copy keyed by that column.
			MIRTransformationDataSet tbset = null;
			MIRQueryTable ft = join.getLeftQueryTable();
			if (ft == null) {
				boolean found = false;
				Set<MIRClassifier> classifiers = getJoinedTables(join.getLeftQueryJoin());
				for (MIRClassifier c : classifiers) {
					if (c.containsFeature(sourceColumn)) {
						found = true;
						break;
					}
				}

				if (found) {
					tbset = left_input_tds;
					sourceColumn = targetColumn;
				}
			} else if (ft.containsFeature(sourceColumn)) {
				tbset = left_input_tds;
			}

			// The right side is checked after the left, so a source found on both sides ends up on
			// the right input.
			ft = join.getRightQueryTable();
			if (ft == null) {
				boolean found = false;
				Set<MIRClassifier> classifiers = getJoinedTables(join.getRightQueryJoin());
				for (MIRClassifier c : classifiers) {
					if (c.containsFeature(sourceColumn)) {
						found = true;
						break;
					}
				}
				if (found) {
					tbset = right_input_tds;
					sourceColumn = targetColumn;
				}
			} else if (ft.containsFeature(sourceColumn)) {
				tbset = right_input_tds;
			}

			// Columns found on neither side get no copy and no map.
			if (tbset != null) {
				MIRFeature feat = mapper.getOrAdd(sourceColumn, tbset);
				MIRFeature targetFeat = mapper.getOrAdd(targetColumn, output_tds);
				MIRFeatureMap mapColumn = new MIRFeatureMap();
				map_table.addFeatureMap(mapColumn);
				mapColumn.addSourceFeature(feat);
				mapColumn.addDestinationFeature(targetFeat);
			}
		}

		// The condition lives as a feature of the output data set; its sources are the condition
		// map's sources copied into the left or right input.
		MIRCondition cond = new MIRCondition();
		cond.setName("JOIN CONDITION");
		output_tds.addFeature(cond);
		MIRFeatureMap condMap = new MIRFeatureMap();
		condMap.addDestinationFeature(cond);
		map_table.addFeatureMap(condMap);

		// With a left table known, only its features count as left; with a left sub-join, every
		// feature not from the right table counts as left.
		for (MIRFeature src : map.getSourceFeatures()) {
			boolean isLeft = false;
			if (leftQueryTable != null) {
				if (src.getParent() == leftQueryTable) {
					isLeft = true;
				}
			} else {
				if (src.getParent() != rightQueryTable) {
					isLeft = true;
				}
			}

			MIRFeature copyOfFeat = null;
			if (isLeft)
				copyOfFeat = mapper.getOrAdd(src, left_input_tds);
			else
				copyOfFeat = mapper.getOrAdd(src, right_input_tds);

			condMap.addSourceFeature(copyOfFeat);
		}

		copyExpression(map, condMap);

		this.transformations.add(joinTransformation);
		ETLContext.model.addTransformationUniqueName(joinTransformation);

		// Recursion for sub-joins: each nested output is linked to this level's input. Leaf tables
		// are recorded in inputMap so stitching can bring their columns in.
		if (leftQueryTable == null) {
			MIRJoinTransformation left_transformation = processJoin(join.getLeftQueryJoin());
			if (left_transformation != null) {
				MIRClassifierMap map_left_cls = new MIRClassifierMap();
				map_left_cls.addSourceClassifier(left_transformation.getOutputTransformationDataSet());
				map_left_cls.addDestinationClassifier(left_input_tds);
				ETLContext.model.addClassifierMap(map_left_cls);
			}
		} else {
			this.inputMap.put(leftQueryTable, left_input_tds);
		}

		if (rightQueryTable == null) {
			MIRJoinTransformation right_transformation = processJoin(join.getRightQueryJoin());
			if (right_transformation != null) {
				MIRClassifierMap map_right_cls = new MIRClassifierMap();
				map_right_cls.addSourceClassifier(right_transformation.getOutputTransformationDataSet());
				map_right_cls.addDestinationClassifier(right_input_tds);
				ETLContext.model.addClassifierMap(map_right_cls);
			}
		} else {
			this.inputMap.put(rightQueryTable, right_input_tds);
		}

		return joinTransformation;
	}

	/**
	 * Collects every leaf table of a join tree; a null join yields an empty set.
	 */
	private Set<MIRClassifier> getJoinedTables(MIRQueryJoin join) {
		Set<MIRClassifier> allClassifiers = new HashSet<MIRClassifier>();
		if (join == null)
			return allClassifiers;

		MIRQueryTable table = join.getLeftQueryTable();
		if (table != null) {
			allClassifiers.add(table);
		} else {
			allClassifiers.addAll(getJoinedTables(join.getLeftQueryJoin()));
		}
		table = join.getRightQueryTable();
		if (table != null) {
			allClassifiers.add(table);
		} else {
			allClassifiers.addAll(getJoinedTables(join.getRightQueryJoin()));
		}

		return allClassifiers;
	}

	/**
	 * Returns the query filters of the table whose incoming map has operation text and whose
	 * filter type equals type. The callers pass 0 for WHERE and 1 for HAVING.
	 */
	private Set<MIRQueryFilter> getFilteredColumns(MIRQueryTable table, byte type) {
		Set<MIRQueryFilter> filters = new HashSet<MIRQueryFilter>();

		for (MIRFeature f : table.getFeatures()) {
			if (f.getElementType() == 333) { // query filter
				MIRFeatureMap fmap = f.getDestinationOfFeatureMap();
				if (fmap != null && !fmap.getOperation().isEmpty()) {
					MIRQueryFilter filter = (MIRQueryFilter) f;
					if (filter.getFilterType() != type)
						continue;

					filters.add(filter);
				}
			}
		}

		return filters;
	}

	/**
	 * Merges all WHERE filters into one condition on the output. The condition's sources are every
	 * filter source copied into the input, and the filter expressions are joined by AND. Other
	 * output columns come from stitching.
	 */
	private MIRFilteringTransformation processFilter() {
		Set<MIRQueryFilter> filters = getFilteredColumns(from, (byte) 0); // where filters
		if (filters.size() == 0)
			return null;

		logCreateTransformation(MIRElementType.getName((short) 237)); // filtering transformation

		MIRFilteringTransformation trans = new MIRFilteringTransformation();
		trans.setName(from.getName() + "_Filter");

		MIRClassifierMap map = new MIRClassifierMap();
		trans.addClassifierMap(map);
		MIRTransformationDataSet input_tds = createDataSet(INPUT_DATASET_NAME);
		MIRTransformationDataSet out_tds = createDataSet(OUTPUT_DATASET_NAME);

		map.addSourceClassifier(input_tds);
		map.addDestinationClassifier(out_tds);

		trans.addInputTransformationDataSet(input_tds);
		trans.addOutputTransformationDataSet(out_tds);

		MIRCondition condition = new MIRCondition();
		condition.setName("FILTER CONDITION");
		out_tds.addFeature(condition);

		MIRFeatureMap cmap = new MIRFeatureMap();
		map.addFeatureMap(cmap);
		cmap.addDestinationFeature(condition);

		// Filters whose map has no parsed expression add their sources but no expression; if none
		// has one, uniteExpressions gives null and no expression is set.
		Set<MIRExpression> expressions = new HashSet<MIRExpression>();
		for (MIRFeature filter : filters) {
			MIRFeatureMap vmap = filter.getDestinationOfFeatureMap();
			for (MIRFeature sef : vmap.getSourceFeatures()) {
				MIRFeature copy = mapper.getOrAdd(sef, input_tds);
				cmap.addSourceFeature(copy);
			}
			if (vmap.getExpression() != null)
				expressions.add(vmap.getExpression());
		}

		// The condition map is already attached to the classifier map, which copyExpression needs
		// to find the data sets it may resolve against.
		copyExpression(uniteExpressions(expressions), cmap, mapper);

		return trans;
	}

	/**
	 * Empty yields null and a single expression is returned as is. Otherwise the expression nodes
	 * of every statement are pooled and joined by AND; the order comes from set iteration.
	 */
	private MIRExpression uniteExpressions(Set<MIRExpression> exps) {
		if (exps.size() == 0)
			return null;

		if (exps.size() == 1)
			return exps.iterator().next();

		// Nodes from all statements of all expressions are pooled, so a multi-statement expression
		// adds each of its statements as its own operand.
		Stack<MIRExpressionNode> nodes = new Stack<MIRExpressionNode>();
		for (MIRExpression e : exps) {
			for (MIRStatementNode sn : e.getStatementNodes()) {
				for (MIRExpressionNode n : sn.getExpressionNodes()) {
					nodes.add(n);
				}
			}
		}

		MIRExpression singleExpression = new MIRExpression();
		MIRStatementNode sn = new MIRStatementNode();
		singleExpression.addStatementNode(sn);
		sn.addExpressionNode(buildExpressionTree(nodes));

		return singleExpression;
	}

	/**
	 * Needs at least two nodes. Pops right to left: with nodes A, B, C pushed in that order, C
	 * becomes the right operand of the root and AND(A, B) the left.
	 */
	private MIROperatorNode buildExpressionTree(Stack<MIRExpressionNode> nodes) {
		MIROperatorNode root = new MIROperatorNode();
		root.setName("AND");
		root.addRightExpressionNode(nodes.pop());
		// With exactly one node left it becomes the left leaf, so the tree ends without an AND
		// holding one operand.
		if (nodes.size() > 1)
			root.addLeftExpressionNode(buildExpressionTree(nodes));
		else
			root.addLeftExpressionNode(nodes.pop());

		return root;
	}

	/**
	 * Two modes. With GROUP BY, only group columns defined by expressions are computed. Without
	 * it, every column with operation text is computed, and columns that use other columns of this
	 * same table are routed through a "Var" data set.
	 */
	private MIRExpressionTransformation processExpression() {

		Set<MIRQueryColumn> groupColumns = getGroupByColumns(from);
		// Group columns defined by an expression are computed here so that processAggregation can
		// group on their computed copies.
		if (groupColumns.size() > 0) // group columns computed by expressions
		{
			Set<MIRQueryColumn> toProcess = new HashSet<MIRQueryColumn>();
			for (MIRQueryColumn c : groupColumns) {
				MIRFeatureMap map = c.getDestinationOfFeatureMap();
				if (map == null || map.getExpression() == null)
					continue;

				toProcess.add(c);
			}

			if (toProcess.size() == 0)
				return null;

			logCreateTransformation(MIRElementType.getName((short) 236)); // expression transformation

			MIRExpressionTransformation trans = new MIRExpressionTransformation();
			trans.setName(from.getName() + "_Expression");

			MIRClassifierMap map = new MIRClassifierMap();
			trans.addClassifierMap(map);
			MIRTransformationDataSet input_tds = createDataSet(INPUT_DATASET_NAME);
			MIRTransformationDataSet out_tds = createDataSet(OUTPUT_DATASET_NAME);
			trans.addInputTransformationDataSet(input_tds);
			trans.addOutputTransformationDataSet(out_tds);
			map.addSourceClassifier(input_tds);
			map.addDestinationClassifier(out_tds);

			for (MIRQueryColumn column : toProcess) {
				MIRFeatureMap colMap = column.getDestinationOfFeatureMap();
				MIRFeature out_match_column = mapper.getOrAdd(column, out_tds);
				MIRFeatureMap newColFeatureMap = new MIRFeatureMap();
				map.addFeatureMap(newColFeatureMap);
				newColFeatureMap.addDestinationFeature(out_match_column);

				for (MIRFeature colFeat : colMap.getSourceFeatures()) {
					MIRFeature m_column = mapper.getOrAdd(colFeat, input_tds);
					newColFeatureMap.addSourceFeature(m_column);
				}

				copyExpression(colMap, newColFeatureMap);

			} // for all grouped columns

			return trans;
		} else { // no grouping
			logCreateTransformation(MIRElementType.getName((short) 236)); // expression transformation

			MIRExpressionTransformation trans = new MIRExpressionTransformation();
			trans.setName(from.getName() + "_Expression");

			MIRClassifierMap map = new MIRClassifierMap();
			trans.addClassifierMap(map);

			MIRTransformationDataSet input_tds = createDataSet(INPUT_DATASET_NAME);
			MIRTransformationDataSet out_tds = createDataSet(OUTPUT_DATASET_NAME);

			trans.addInputTransformationDataSet(input_tds);
			trans.addOutputTransformationDataSet(out_tds);

			map.addSourceClassifier(input_tds);
			map.addDestinationClassifier(out_tds);

			// Local maps read another column of this same table; nonlocal maps read only upstream
			// columns or constants.
			Set<MIRFeatureMap> localSourceMaps = new HashSet<MIRFeatureMap>();
			Set<MIRFeatureMap> nonlocalSourceMaps = new HashSet<MIRFeatureMap>();
			// need maps that dont have localsources ( constant expressions )
			MIRClassifierMap cmap = from.getDestinationOfClassifierMap();
			for (MIRFeatureMap fm : cmap.getFeatureMaps()) {
				boolean local = false;

				for (MIRFeature f : fm.getSourceFeatures()) {
					// TODO: assert feature type is column
					if (f.getParent() == from) {
						local = true;
						break;
					}
				}

				// Only maps with operation text whose destination is a query column become
				// expression outputs.
				if (!fm.getOperation().isEmpty() && fm.getDestinationFeature().getElementType() == 242) {
					if (local) {
						localSourceMaps.add(fm);
					} else {
						nonlocalSourceMaps.add(fm);
					}
				}
			}

			MIRTransformationDataSet variableDataSet = null;

			MIRClassifierMap variableMap = null;
			if (localSourceMaps.size() == 0 && nonlocalSourceMaps.size() == 0)
				return null;

			// The "Var" data set is a second source of the main map and is filled from the input
			// through its own named map; that name also stops getSourceFeatureFor from searching
			// through it.
			if (localSourceMaps.size() > 0) {
				variableDataSet = createDataSet("Var");
				trans.addVariableTransformationDataSet(variableDataSet);

				map.addSourceClassifier(variableDataSet);

				variableMap = new MIRClassifierMap();
				variableMap.setName("Var");
				variableMap.addSourceClassifier(input_tds);
				variableMap.addDestinationClassifier(variableDataSet);

				trans.addClassifierMap(variableMap);

				for (MIRFeatureMap m : localSourceMaps) {
					// not using localSourceFeature, we assume query output columns are one to one
					// with their maps
					// but since we created noncopy into variableDataSet we need a descriptive name
					// for the new feature
					MIRFeature srcf = m.getDestinationFeature();
					MIRFeature outF = mapper.getOrAdd(srcf, out_tds);
					MIRFeatureMap outputTrasformationFeatureMap = new MIRFeatureMap();
					outputTrasformationFeatureMap.addDestinationFeature(outF);
					map.addFeatureMap(outputTrasformationFeatureMap);

					for (MIRFeature dsrc : m.getSourceFeatures()) {
						MIRFeature inF = null;
						// Sources from this table are read from the "Var" data set and all others
						// from the input.
						if (dsrc.getParent() == from) {
							inF = mapper.getOrAdd(dsrc, variableDataSet);
						} else {
							inF = mapper.getOrAdd(dsrc, input_tds);
						}
						outputTrasformationFeatureMap.addSourceFeature(inF);
					}
					copyExpression(m, outputTrasformationFeatureMap);
				}
			}

			// A nonlocal column that a local expression reads already has a copy in "Var", so its
			// map is put in the "Var" classifier map and computed from the input. Otherwise its
			// copy in the input gets the map in the main classifier map.
			for (MIRFeatureMap sourceMap : nonlocalSourceMaps) {
				MIRQueryColumn copiedFromColumn = castToColumn(sourceMap.getDestinationFeature());
				if (copiedFromColumn == null)
					continue;

				MIRFeature match_in = null;
				MIRClassifierMap targetMap = map;
				if (variableDataSet != null) {
					match_in = mapper.getCopyOfOriginalFeature(variableDataSet, copiedFromColumn);
					targetMap = variableMap;
				}

				// Reached when there is no "Var" data set or the column has no copy in it.
				if (match_in == null) {
					match_in = mapper.getOrAdd(copiedFromColumn, input_tds);
					targetMap = map;
				}

				MIRFeatureMap match_ds_featureMap = match_in.getDestinationOfFeatureMap();
				if (match_ds_featureMap == null) {
					match_ds_featureMap = new MIRFeatureMap();
					match_ds_featureMap.addDestinationFeature(match_in);
					targetMap.addFeatureMap(match_ds_featureMap);
				}

				for (MIRFeature sfeat : sourceMap.getSourceFeatures()) {
					MIRFeature ms = mapper.getOrAdd(sfeat, input_tds);
					match_ds_featureMap.addSourceFeature(ms);
				}

				copyExpression(sourceMap, match_ds_featureMap);
			}

			return trans;
		}
	}

	/**
	 * A query column counts as grouped when it has a group-by reference; other feature types are
	 * ignored.
	 */
	private Set<MIRQueryColumn> getGroupByColumns(MIRQueryTable table) {
		Set<MIRQueryColumn> results = new HashSet<MIRQueryColumn>();
		for (MIRFeature f : table.getFeatures()) {
			MIRQueryColumn qc = castToColumn(f);
			if (qc != null) {
				if (qc.getQueryGroupBy() != null)
					results.add(qc);
			}
		}

		return results;
	}

	/**
	 * Uses only one HAVING filter, picked by set iteration. Its expression is rewritten by
	 * HavingExpressionAnalyzer, and the rewritten map's sources feed the condition.
	 */
	private MIRFilteringTransformation processHavingFilter() {
		Set<MIRQueryFilter> filters = getFilteredColumns(from, (byte) 1); // having filters
		if (filters.size() == 0)
			return null;

		logCreateTransformation("Having filter");

		// With several HAVING filters, which one is used depends on set iteration order.
		MIRQueryFilter f = filters.iterator().next();
		MIRFeatureMap fMap = f.getDestinationOfFeatureMap();

		if (fMap == null) {
			MBCONV.HAVING_NO_DESTINATION_OF_FEATURE_MAP.log(this.from.getName());
			return null;
		}

		// Besides the condition map, parsing stores aggregate maps that processAggregation reads
		// later.
		havingExpression.parseHaving(fMap.getExpression());
		fMap = havingExpression.getHavingFeatureMap();
		if (fMap == null)
			return null;

		MIRFilteringTransformation trans = new MIRFilteringTransformation();
		trans.setName(from.getName() + "_Having");

		MIRClassifierMap map = new MIRClassifierMap();
		trans.addClassifierMap(map);
		MIRTransformationDataSet input_tds = createDataSet(INPUT_DATASET_NAME);
		MIRTransformationDataSet out_tds = createDataSet(OUTPUT_DATASET_NAME);

		map.addSourceClassifier(input_tds);
		map.addDestinationClassifier(out_tds);

		trans.addInputTransformationDataSet(input_tds);
		trans.addOutputTransformationDataSet(out_tds);

		MIRCondition condition = new MIRCondition();
		condition.setName("FILTER CONDITION");
		out_tds.addFeature(condition);

		MIRFeatureMap cmap = new MIRFeatureMap();
		map.addFeatureMap(cmap);
		cmap.addDestinationFeature(condition);

		for (MIRFeature sef : fMap.getSourceFeatures()) {
			MIRFeature copy = mapper.getOrAdd(sef, input_tds);
			cmap.addSourceFeature(copy);
		}
		copyExpression(fMap, cmap);

		return trans;
	}

	private MIRExpressionTransformation processAggregationExpression() {
		Set<MIRQueryColumn> groupColumns = getGroupByColumns(from);

		if (groupColumns.size() == 0)
			return null;

		// Takes every map of the table that reads another of its own columns, so those columns are
		// computed after aggregation has produced what they read.
		Set<MIRFeatureMap> expressionMaps = new HashSet<MIRFeatureMap>();
		// find all maps with some local sources.
		for (MIRFeatureMap m : from.getDestinationOfClassifierMap().getFeatureMaps()) {
			boolean isLocal = false;
			for (MIRFeature srcColumn : m.getSourceFeatures()) {
				if (srcColumn.getParent() == from) {
					isLocal = true;
					break;
				}
			}
			if (isLocal)
				expressionMaps.add(m);
		}

		if (expressionMaps.size() == 0)
			return null;

		logCreateTransformation("Aggregation Expressions");

		MIRExpressionTransformation trans = new MIRExpressionTransformation();
		trans.setName(from.getName() + "_AggregationExpression");

		MIRClassifierMap map = new MIRClassifierMap();
		trans.addClassifierMap(map);
		MIRTransformationDataSet input_tds = createDataSet(INPUT_DATASET_NAME);
		MIRTransformationDataSet out_tds = createDataSet(OUTPUT_DATASET_NAME);
		trans.addInputTransformationDataSet(input_tds);
		trans.addOutputTransformationDataSet(out_tds);
		map.addSourceClassifier(input_tds);
		map.addDestinationClassifier(out_tds);

		for (MIRFeatureMap selectedMap : expressionMaps) {

			MIRFeature selectedColumn = selectedMap.getDestinationFeature();
			MIRFeature out_match_column = mapper.getOrAdd(selectedColumn, out_tds);
			MIRFeatureMap newColFeatureMap = new MIRFeatureMap();
			map.addFeatureMap(newColFeatureMap);
			newColFeatureMap.addDestinationFeature(out_match_column);

			for (MIRFeature colFeat : selectedMap.getSourceFeatures()) {
				MIRFeature m_column = mapper.getOrAdd(colFeat, input_tds);
				newColFeatureMap.addSourceFeature(m_column);
			}

			copyExpression(selectedMap, newColFeatureMap);
		}

		return trans;
	}

	/**
	 * Groups the input on a "GROUP BY CONDITION" feature. Maps reading only upstream columns
	 * become aggregate output columns, and the HAVING aggregates are added as extra outputs.
	 */
	private MIRAggregationTransformation processAggregation() {
		Set<MIRQueryColumn> groupColumns = getGroupByColumns(from);

		if (groupColumns.size() == 0)
			return null;

		logCreateTransformation(MIRElementType.getName((short) 219)); // aggregation transformation

		MIRAggregationTransformation trans = new MIRAggregationTransformation();
		trans.setName(from.getName() + "_Aggregation");

		MIRClassifierMap map = new MIRClassifierMap();
		trans.addClassifierMap(map);
		MIRTransformationDataSet input_tds = createDataSet(INPUT_DATASET_NAME);
		MIRTransformationDataSet out_tds = createDataSet(OUTPUT_DATASET_NAME);
		map.addSourceClassifier(input_tds);
		map.addDestinationClassifier(out_tds);

		trans.addInputTransformationDataSet(input_tds);
		trans.addOutputTransformationDataSet(out_tds);

		// One condition feature gathers all grouping keys as sources of a single map.
		MIRFeatureMap groupByFeatureMap = new MIRFeatureMap();
		map.addFeatureMap(groupByFeatureMap);

		MIRFeature groupByReference = new MIRCondition();// TODO: or add feature to set in groupcolumn iteration
		groupByReference.setName("GROUP BY CONDITION");
		out_tds.addFeature(groupByReference);
		groupByFeatureMap.addDestinationFeature(groupByReference);

		for (MIRQueryColumn qc : groupColumns) {
			MIRFeatureMap qcmap = qc.getDestinationOfFeatureMap();
			if (qcmap == null) // queryColumn mapped to nothing
				continue;

			// A group column defined by an expression is grouped on its computed copy in the
			// input; a plain one is replaced by its own sources.
			if (qcmap.getExpression() != null) {
				// aggregation should use same expression
				MIRFeature match_qc = mapper.getOrAdd(qc, input_tds);
				groupByFeatureMap.addSourceFeature(match_qc);
			} else {
				// unwrap
				for (MIRFeature qcSrc : qcmap.getSourceFeatures()) {
					MIRFeature source = mapper.getOrAdd(qcSrc, input_tds);
					groupByFeatureMap.addSourceFeature(source);
				}
			}
		}

		// Maps with no source from this table are computed here; the local ones belong to
		// processAggregationExpression.
		Set<MIRFeatureMap> rest = new HashSet<MIRFeatureMap>();

		for (MIRFeatureMap m : from.getDestinationOfClassifierMap().getFeatureMaps()) {
			boolean isLocal = false;
			for (MIRFeature srcColumn : m.getSourceFeatures()) {
				if (srcColumn.getParent() == from) {
					isLocal = true;
					break;
				}
			}

			if (!isLocal)
				rest.add(m);
		}

		for (MIRFeatureMap m : rest) {
			MIRQueryColumn qc = castToColumn(m.getDestinationFeature());
			if (qc == null)
				continue;

			MIRFeature newColumn = mapper.getOrAdd(qc, out_tds);
			MIRFeatureMap newColFeatureMap = new MIRFeatureMap();
			newColFeatureMap.addDestinationFeature(newColumn);
			map.addFeatureMap(newColFeatureMap);
			// A computed group key is passed through from its input copy rather than computed
			// again.
			if (groupColumns.contains(qc) && m.getExpression() != null) {
				MIRFeature match_qc = mapper.getOrAdd(qc, input_tds);
				newColFeatureMap.addSourceFeature(match_qc);
			} else {
				for (MIRFeature colFeat : m.getSourceFeatures()) {
					MIRFeature m_column = mapper.getOrAdd(colFeat, input_tds);
					newColFeatureMap.addSourceFeature(m_column);
				}
				copyExpression(m, newColFeatureMap);
			}
		}

		// Adds a column for each aggregate found in the HAVING clause, so the having filter
		// downstream can read it.
		if (havingExpression != null) {
			for (MIRFeatureMap aggMap : havingExpression.getAggFeatureMaps()) {
				MIRFeature newColumn = mapper.getOrAdd(aggMap.getDestinationFeature(), out_tds);
				MIRFeatureMap newColFeatureMap = new MIRFeatureMap();
				map.addFeatureMap(newColFeatureMap);
				newColFeatureMap.addDestinationFeature(newColumn);

				for (MIRFeature colFeat : aggMap.getSourceFeatures()) {
					MIRFeature m_column = mapper.getOrAdd(colFeat, input_tds);
					newColFeatureMap.addSourceFeature(m_column);
				}

				copyExpression(aggMap, newColFeatureMap);
			}
		}

		return trans;
	}

	/**
	 * The data set holds every column of the lookup source table and the control set holds the
	 * driving rows. Output columns come from whichever set holds their plain source, and the
	 * lookup condition sits on the data set, fed from a connection data set.
	 */
	private MIRLookupTransformation processLookup(MIRQueryLookup lookup) {
		logCreateTransformation(MIRElementType.getName((short) 241)); // lookup transformation

		MIRLookupTransformation transformation = new MIRLookupTransformation();
		transformation.setName(from.getName() + "_Lookup");

		MIRTransformationDataSet output = createDataSet(OUTPUT_DATASET_NAME);
		transformation.addOutputTransformationDataSet(output);

		MIRTransformationDataSet data = createDataSet("data");
		transformation.addDataTransformationDataSet(data);
		MIRTransformationDataSet control = createDataSet("control");
		transformation.addControlTransformationDataSet(control);

		MIRClassifierMap map_table = new MIRClassifierMap();
		// Both data and control are sources of the output map; the feature loop below picks one
		// per column.
		map_table.addSourceClassifier(data); // TODO: what sets goes in here??
		map_table.addSourceClassifier(control);
		map_table.addDestinationClassifier(output);
		transformation.addClassifierMap(map_table);

		// Its name stops getSourceFeatureFor from searching through this map, so data columns are
		// fed only by the connection data set.
		MIRClassifierMap control_table = new MIRClassifierMap(); // need this to add feature descriptor
		control_table.setName("__");
		control_table.addSourceClassifier(control);
		control_table.addDestinationClassifier(data);
		transformation.addClassifierMap(control_table);

		// Every feature of the source table is copied, whether or not an output column uses it.
		for (MIRFeature f : lookup.getSourceQueryTable().getFeatures()) { // TODO: what if features dont use all source
																			// fields?
			mapper.getOrAdd(f, data);
		}

		for (MIRFeature featureCol : lookup.getClassifier().getFeatures()) {
			MIRFeatureMap featMap = featureCol.getDestinationOfFeatureMap();

			if (featMap == null || !featMap.getOperation().isEmpty() || featMap.getSourceFeatureCount() <= 0)
				continue;

			MIRFeature sourceColumn = (MIRFeature) featMap.getSourceFeatures().first();
			MIRFeature targetColumn = featureCol;

			MIRTransformationDataSet tbset = null;
			MIRQueryTable ft = lookup.getSourceQueryTable();
			// Any plain source outside the lookup table is taken from the control set.
			if (ft.containsFeature(sourceColumn)) {
				tbset = data;
			} else {
				tbset = control;
			}

			if (tbset != null) {
				MIRFeature feat = mapper.getOrAdd(sourceColumn, tbset);
				MIRFeature targetFeat = mapper.getOrAdd(targetColumn, output);
				MIRFeatureMap mapColumn = new MIRFeatureMap();
				map_table.addFeatureMap(mapColumn);
				mapColumn.addSourceFeature(feat);
				mapColumn.addDestinationFeature(targetFeat);
			}
		}

		// The condition is a feature of the data set and its map lives in the "__" map, because it
		// relates control rows to data rows.
		MIRCondition cond = new MIRCondition();
		cond.setName("LOOKUP CONDITION");
		data.addFeature(cond);
		MIRFeatureMap condMap = new MIRFeatureMap();
		condMap.addDestinationFeature(cond);
		control_table.addFeatureMap(condMap);

		MIRFeatureMap source_copy_table = lookup.getDestinationOfFeatureMap();

		for (MIRFeature src : source_copy_table.getSourceFeatures()) {
			MIRFeature copyOfFeat = null;
			// Features of the lookup source table go to the data set,
			// all others to the control set.
			if (src.getParent() == lookup.getSourceQueryTable())
				copyOfFeat = mapper.getOrAdd(src, data);
			else
				copyOfFeat = mapper.getOrAdd(src, control);
			condMap.addSourceFeature(copyOfFeat);
		}

		MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
		transformation.addConnectionDataSet(connectionDataSet);
		String dataSetName = data.getName();
		MIRQueryTable lookupTable = lookup.getSourceQueryTable();
		// A non-empty physical name of the lookup table renames both the data set and its
		// connection data set.
		if (!lookupTable.getPhysicalName().isEmpty()) {
			dataSetName = lookupTable.getPhysicalName();
			data.setName(dataSetName);
		}
		connectionDataSet.setName(dataSetName);

		// Added before copyExpression so the connection data set is among the classifiers the
		// expression may resolve against.
		control_table.addSourceClassifier(connectionDataSet);

		copyExpression(source_copy_table, condMap);

		// Connection attributes are made only for data features of this one element type, each
		// mapped into its data feature.
		for (MIRFeature f : data.getFeatures()) {
			if (f.getElementType() == 255) {
				MIRFeature o = mapper.getOriginalFeatureFromCopy(f);
				MIRConnectionDataAttribute cda = createConnectionDataAttributeFromColumn(o);
				connectionDataSet.addFeature(cda);
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addSourceFeature(cda);
				fm.addDestinationFeature(f);

				control_table.addFeatureMap(fm);
			}
		}

		// Unlike the reader and writer, no importing package is tried when the table has none.
		MIRConnectionDataPackage connDataPack = lookup.getSourceQueryTable().getConnectionDataPackage();
		if (connDataPack != null) {
			if (ETLContext.connectionPackageMap.containsKey(connDataPack))
				connectionDataSet.addConnectionDataPackage(ETLContext.connectionPackageMap.get(connDataPack));
		} else
			connectionDataSet.addConnectionDataPackage(getDefaultConnectionPackage()); // TODO

		return transformation;
	}

	/**
	 * Returns null without ORDER BY. Each sort column is copied into the output with its direction
	 * and position, and mapped from its copy in the input.
	 */
	private MIRSortingTransformation processSort() {
		MIRQuerySort sort = this.from.getQuerySort();
		if (sort == null)
			return null;

		logCreateTransformation(MIRElementType.getName((short) 253)); // sorting transformation

		MIRSortingTransformation trans = new MIRSortingTransformation();
		trans.setName(from.getName() + "_Sort");

		MIRClassifierMap map = new MIRClassifierMap();
		trans.addClassifierMap(map);
		MIRTransformationDataSet input_tds = createDataSet(INPUT_DATASET_NAME);
		MIRTransformationDataSet out_tds = createDataSet(OUTPUT_DATASET_NAME);

		map.addSourceClassifier(input_tds);
		map.addDestinationClassifier(out_tds);
		trans.addInputTransformationDataSet(input_tds);
		trans.addOutputTransformationDataSet(out_tds);

		for (MIRQuerySortItem item : sort.getQuerySortItems()) {
			MIRQueryColumn item_qc = item.getQueryColumn();
			MIRFeature out_match_column = mapper.getOrAdd(item_qc, out_tds);
			// The cast relies on the mapper creating transformation data attributes as copies.
			MIRTransformationDataAttribute out_sort_column = (MIRTransformationDataAttribute) out_match_column;

			MIRTransformationSortItem newSortItem = new MIRTransformationSortItem();
			out_sort_column.addTransformationSortItem(newSortItem);
			newSortItem.setAscending(item.getAscending());
			newSortItem.setPosition(item.getPosition());

			MIRFeature in_match_column = mapper.getOrAdd(item_qc, input_tds);
			MIRFeatureMap colFeatureMap = new MIRFeatureMap();
			colFeatureMap.addDestinationFeature(out_match_column);
			colFeatureMap.addSourceFeature(in_match_column);
			map.addFeatureMap(colFeatureMap);
		}

		return trans;
	}

	/**
	 * Builds a writer only when this table feeds no other classifier; a table that is the source
	 * of a map to another destination gets null.
	 */
	private MIRWriterTransformation processWriter() {
		if (from.getSourceOfClassifierMapCount() > 0) {
			for (MIRClassifierMap m : from.getSourceOfClassifierMaps()) {
				if (m.getDestinationClassifier() != from)
					return null;
			}
		}

		logCreateTransformation(MIRElementType.getName((short) 260)); // writer transformation

		MIRWriterTransformation transformation = new MIRWriterTransformation();
		transformation.setName(from.getName() + "_Writer");

		MIRTransformationDataSet input = createDataSet(INPUT_DATASET_NAME);
		transformation.addInputTransformationDataSet(input);

		// Create and add FlatFileDescriptor
		MIRFlatFileDescriptor descriptor = from.getFlatFileDescriptor();
		if (descriptor != null) {
			MIRFlatFileDescriptor flatfile = null;
			if (descriptor instanceof MIRDelimitedFileDescriptor) {
				flatfile = new MIRDelimitedFileDescriptor();
			} else if (descriptor instanceof MIRFixedWidthFileDescriptor) {
				flatfile = new MIRFixedWidthFileDescriptor();
			}
			if (flatfile != null) {
				flatfile.setFrom(descriptor);
				transformation.addFlatFileDescriptor(flatfile);

				MIRConnectionDataPackage export_pack = from.getConnectionDataPackage();
				String filename = from.getName();
				if (export_pack != null) {
					filename = MIRBridgeLib.getFilePath(export_pack) + File.separator + filename; // TODO
				}
				transformation.setConnectionName(filename);
			}
		}

		// Only query columns with an incoming map are written; each copy takes the map's
		// description.
		for (MIRFeature f : from.getFeatures()) {
			MIRFeatureMap destMap = f.getDestinationOfFeatureMap();
			if (f.getElementType() != 242 || destMap == null) // only mapped query columns
				continue;

			MIRFeature copyFeature = mapper.getOrAdd(f, input);
			copyFeature.setDescription(destMap.getDescription());
		}

		MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
		connectionDataSet.setName(from.getName());

		MIRClassifierMap map = new MIRClassifierMap();
		transformation.addClassifierMap(map);

		map.addSourceClassifier(input);
		map.addDestinationClassifier(connectionDataSet);

		for (MIRFeature feature : input.getFeatures()) {
			MIRFeature orig = mapper.getOriginalFeatureFromCopy(feature);

			MIRConnectionDataAttribute connectionDataAttribute = createConnectionDataAttributeFromColumn(orig);
			connectionDataSet.addFeature(connectionDataAttribute);
			MIRFeatureMap featureMap = new MIRFeatureMap();
			map.addFeatureMap(featureMap);
			featureMap.addSourceFeature(feature);
			featureMap.addDestinationFeature(connectionDataAttribute);
		}

		transformation.addConnectionDataSet(connectionDataSet);

		// Same package choice as processReader: own package first, then the first importing
		// package if it is a connection data package, else the default.
		MIRConnectionDataPackage connDataPack = from.getConnectionDataPackage();
		if (connDataPack == null && from.getImportedByPackages().size() > 0) {
			MIRPackage pack = from.getImportedByPackages().first();
			if (pack instanceof MIRConnectionDataPackage)
				connDataPack = (MIRConnectionDataPackage) pack;
		}

		if (connDataPack != null) {
			if (ETLContext.connectionPackageMap.containsKey(connDataPack))
				connectionDataSet.addConnectionDataPackage(ETLContext.connectionPackageMap.get(connDataPack));
		} else {
			connectionDataSet.addConnectionDataPackage(getDefaultConnectionPackage());
		}
		return transformation;
	}

	/**
	 * Recursive over the union tree. Each side is either a SQL query, whose output data set feeds
	 * the side, or a nested union built by recursion. The output holds a copy of every query
	 * column of this table.
	 */
	private MIRUnionTransformation processUnion(MIRQueryUnion queryUnion) {
		MIRSqlQuery leftSqlQuery = queryUnion.getLeftSqlQuery();
		MIRSqlQuery rightSqlQuery = queryUnion.getRightSqlQuery();

		logCreateTransformation(MIRElementType.getName((short) 259)); // union transformation

		MIRUnionTransformation tr = new MIRUnionTransformation();
		tr.setName(from.getName() + "_Union");
		MIRTransformationDataSet leftDS = createDataSet(INPUT_DATASET_NAME + "_left");
		MIRTransformationDataSet rightDS = createDataSet(INPUT_DATASET_NAME + "_right");
		MIRTransformationDataSet oDS = createDataSet(OUTPUT_DATASET_NAME);// TODO: NAMES
		tr.addInputTransformationDataSet(leftDS);
		tr.addInputTransformationDataSet(rightDS);
		tr.addOutputTransformationDataSet(oDS);
		tr.setDescription(MIRUnionType.toString(queryUnion.getUnionType()));

		MIRClassifierMap uMap = new MIRClassifierMap();
		uMap.addSourceClassifier(leftDS);
		uMap.addSourceClassifier(rightDS);
		uMap.addDestinationClassifier(oDS);
		tr.addClassifierMap(uMap);

		// TODO : simplify below code
		// for all maps in this qu(from), for both sides
		for (MIRFeature tf : from.getFeatures()) {
			MIRQueryColumn v = castToColumn(tf);
			if (v != null) {
				MIRFeature addedCopy = mapper.getOrAdd(v, oDS);
				MIRFeatureMap _fm = new MIRFeatureMap();
				_fm.addDestinationFeature(addedCopy);
				uMap.addFeatureMap(_fm);
				// For a nested-union side the column's copy in the side data set is added as a
				// source here, because the nested output columns are copies of these same columns.
				if (leftSqlQuery == null)
					_fm.addSourceFeature(mapper.getOrAdd(tf, leftDS));
				if (rightSqlQuery == null)
					_fm.addSourceFeature(mapper.getOrAdd(tf, rightDS));
			}
		}

		// left side
		if (leftSqlQuery != null) {
			// Uses the query's first output data set. Its features that map into this table's
			// columns are copied into the side data set and added to the sources of the matching
			// output column.
			MIRTransformationDataSet ods = leftSqlQuery.getOutputTransformationDataSets().first(); // this will be
																									// returned for
																									// sqlquery as
																									// input to union
			for (MIRFeature f : ods.getFeatures())
				for (MIRFeatureMap m : f.getSourceOfFeatureMaps()) {
					MIRQueryColumn dfCol = castToColumn(m.getDestinationFeature());
					if (dfCol == null)
						continue;
					if (dfCol.getParent() == from) {
						MIRFeature customerOChargeQC = mapper.getCopyOfOriginalFeature(oDS, dfCol);
						if (customerOChargeQC != null) {
							MIRFeature customerOChargeLQ = mapper.getOrAdd(f, leftDS);
							customerOChargeQC.getDestinationOfFeatureMap().addSourceFeature(customerOChargeLQ);
						}
					}
				}
			// Recorded so the query's output data set is found as the feeder of this side.
			this.inputMap.put((MIRQueryTable) (Object) ods, leftDS);
		} else {
			// The nested union is named in the model here, and the map from its output to this
			// side is built. Its output columns come from the same loop, so each resolves to a
			// column already copied into the side data set.
			MIRUnionTransformation leftTrans = processUnion(queryUnion.getLeftQueryUnion());
			MIRClassifierMap lMap = new MIRClassifierMap();
			lMap.addSourceClassifier(leftTrans.getOutputTransformationDataSet());
			lMap.addDestinationClassifier(leftDS);
			ETLContext.model.addClassifierMap(lMap);
			ETLContext.model.addTransformationUniqueName(leftTrans);

			for (MIRFeature f : leftTrans.getOutputTransformationDataSet().getFeatures()) {
				MIRQueryColumn cp = (MIRQueryColumn) mapper.getOriginalFeatureFromCopy(f);
				MIRFeature mappedOrigToThis = mapper.getCopyOfOriginalFeature(leftDS, cp);
				MIRFeatureMap fmap = new MIRFeatureMap();
				fmap.addSourceFeature(f);
				fmap.addDestinationFeature(mappedOrigToThis);
				lMap.addFeatureMap(fmap);
			}
		}

		if (rightSqlQuery != null) {
			MIRTransformationDataSet ods = rightSqlQuery.getOutputTransformationDataSets().first();

			for (MIRFeature f : ods.getFeatures()) {
				for (MIRFeatureMap m : f.getSourceOfFeatureMaps()) {
					MIRQueryColumn dfCol = castToColumn(m.getDestinationFeature());
					if (dfCol == null)
						continue;
					if (dfCol.getParent() == from) {
						MIRFeature customerOChargeQC = mapper.getCopyOfOriginalFeature(oDS, dfCol);
						if (customerOChargeQC != null) {
							MIRFeature customerOChargeLQ = mapper.getOrAdd(f, rightDS);
							customerOChargeQC.getDestinationOfFeatureMap().addSourceFeature(customerOChargeLQ);
						}
					}
				}
			}
			this.inputMap.put((MIRQueryTable) (Object) ods, rightDS);
		} else {
			MIRUnionTransformation rightTrans = processUnion(queryUnion.getRightQueryUnion());
			MIRClassifierMap rMap = new MIRClassifierMap();
			rMap.addSourceClassifier(rightTrans.getOutputTransformationDataSet());
			rMap.addDestinationClassifier(rightDS);
			ETLContext.model.addClassifierMap(rMap);
			ETLContext.model.addTransformationUniqueName(rightTrans);
			for (MIRFeature f : rightTrans.getOutputTransformationDataSet().getFeatures()) {
				MIRQueryColumn cp = (MIRQueryColumn) mapper.getOriginalFeatureFromCopy(f);
				MIRFeature mappedOrigToThis = mapper.getCopyOfOriginalFeature(rightDS, cp);
				MIRFeatureMap fmap = new MIRFeatureMap();
				fmap.addSourceFeature(f);
				fmap.addDestinationFeature(mappedOrigToThis);
				rMap.addFeatureMap(fmap);
			}
		}

		return tr;
	}

	private MIRTransformationDataSet createDataSet(String name) {
		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName(name);
		return dataSet;
	}

	/**
	 * Uses the model's "__default__" store connection, creating it when absent, and returns its
	 * default package, creating that too when missing.
	 */
	private MIRConnectionPackage getDefaultConnectionPackage() {
		MIRStoreConnection sc = ETLContext.model.getStoreConnection("__default__");
		MIRConnectionPackage cp = null;
		// we use global default connection package
		if (sc == null) {
			// if default store connection "__default__" does not exist yet -> create
			sc = new MIRStoreConnection();
			sc.setName("__default__");
			ETLContext.model.addStoreConnection(sc);
			cp = new MIRConnectionPackage();
			sc.addConnectionPackage(cp);
		} else {
			// check if cp exists before returning
			cp = sc.getConnectionPackage(""); // the name for the default package

			// Reached when the store connection exists but lacks its default package; a new one is
			// attached.
			if (cp == null) // if no default package -> create
			{
				cp = new MIRConnectionPackage();
				sc.addConnectionPackage(cp);
			}
		}

		return cp;
	}

	/**
	 * The map must already belong to a classifier map: its sources and destination are the only
	 * data sets the copier may resolve features into. A null expression leaves the map unchanged.
	 */
	public static void copyExpression(MIRExpression sourceDocumentExpression, MIRFeatureMap map, FeatureMapper mapper) {
		if (sourceDocumentExpression == null)
			return;

		// Both sides of the classifier map are passed, so references may resolve to copies in
		// either the input or the output data sets.
		Set<MIRClassifier> classifiers = new HashSet<MIRClassifier>();
		for (MIRClassifier cl : map.getClassifierMap().getSourceClassifiers())
			classifiers.add(cl);

		classifiers.add(map.getClassifierMap().getDestinationClassifier());

		MIRExpression oldExpression = sourceDocumentExpression;
		ExpressionCopier ec = new ExpressionCopier();
		try {
			MIRExpression newExpression = ec.cloneExpression(oldExpression, classifiers, mapper);
			if (newExpression != null) {
				map.addExpression(newExpression);
				ExpressionPrinter ePrinter = new ExpressionPrinter();
				// The operation text is regenerated from the copied expression, so it names the
				// copied features.
				String newOperation = ePrinter.convertExpression(map);
				map.setOperation(newOperation);
			}
		} catch (Exception err) {
			// Copy errors are logged and not rethrown; the map then keeps no expression and no new
			// operation text.
			MBCONV.ERR_EXPRESSION_COPY_FATAL_ERROR.log(err.toString());
		}
	}

	/**
	 * Maps without a parsed expression keep their operation text as is; otherwise the expression
	 * is cloned against the new map's data sets through the shared mapper.
	 */
	private void copyExpression(MIRFeatureMap sourceFeatureMap, MIRFeatureMap newFeatureMap) {
		MIRExpression docExpr = sourceFeatureMap.getExpression();

		if (sourceFeatureMap.getExpression() == null) {
			// no expression: copy the plain operation text
			newFeatureMap.setOperation(sourceFeatureMap.getOperation());
			return;
		}

		copyExpression(docExpr, newFeatureMap, mapper);
	}

}
