/*
 * Builds the block structure for an SQL query and links it to the queries and tables that feed it.
 * fromQuery wraps the query's first output data set in a TableBlock. It then walks the classifier
 * map whose destination is that output. For each feeding table it recursively builds a block,
 * through fromQuery for a table of another query or fromTable for a table of the same query. Each
 * feeding block's output is connected to the matching input of the output block with classifier
 * and feature maps added to the shared ETLContext.model.
 */
package MITI.converter.etl;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformationDataSet;

/******************************************************
 * The QueryBlock is converted from a Query.
 * The QueryBlock may also convert its underlying 
 * Sql Query into a set of TableBlocks, which 
 * themselves use the DataFlow Model that may be 
 * present on its Transformation inputs
 */
public class QueryBlock {

	/**
	 * Source query of this block; read only by getName for log messages.
	 */
	private MIRSqlQuery from;
	/**
	 * Set only by fromQuery when the query has at least one output data set; otherwise it stays
	 * null.
	 */
	private TableBlock outputTableBlock;
	
	private QueryBlock( MIRSqlQuery from ) {
		this.from = from;
	}
	
	/**
	 * Sub-queries are handled exactly like top-level queries.
	 */
	static public QueryBlock fromSubQuery(MIRSqlQuery subQuery) {
		return fromQuery(subQuery);
	}
	
	static public QueryBlock fromQuery(MIRSqlQuery query) {
		BLIB.DBG_DEBUG.log("Processing Sql Query '"+query.getName()+"'");
		QueryBlock queryBlock = new QueryBlock( query );
		// A query without output data sets yields a block with no output table block, so
		// getOutputTableBlock logs and returns null for it.
		if (query.getOutputTransformationDataSets().size()>0) {
			
			MIRTransformationDataSet tp = query.getOutputTransformationDataSets().first();
			// Only the first output data set is used, and the cast requires it to be a
			// MIRQueryTable.
			MIRQueryTable output = (MIRQueryTable) tp;
			TableBlock tableBlock = TableBlock.fromTable(output);
			queryBlock.outputTableBlock = tableBlock;
			
			MIRClassifierMap cm = output.getDestinationOfClassifierMap();
			if (cm!=null) {
				for (MIRClassifier classifier : cm.getSourceClassifiers() ) {
					// The output table can appear among its own sources; it is skipped so it is
					// not linked to itself.
					if( classifier == output ) {
						continue;
					}
					MIRQueryTable table = (MIRQueryTable) classifier;
							
					MIRTransformationDataSet tableInput = null;
					MIRTransformationDataSet tableOutput = null;
					TableBlock tableOutputBlock = null;
					// A table owned by another query is resolved by converting that whole query
					// and taking its output block. A table of this query goes through fromTable,
					// which links that table's own sources first.
					if( table.getParent() != query ) {
						MIRSqlQuery tableQuery = (MIRSqlQuery) table.getParent();
						QueryBlock tableQueryBlock = fromQuery(tableQuery);
						tableOutputBlock = tableQueryBlock.getOutputTableBlock();
					} else {
						tableOutputBlock = fromTable(table);
					}
					if (tableOutputBlock != null) { 
						tableOutput = tableOutputBlock.getOutput();
					}
					// The input of the output block is only looked up when there is a source
					// output to connect to it.
					if (tableOutput != null) {
						tableInput = tableBlock.getInput(table);
					}
					
					if ((tableOutput !=null) && (tableInput!=null)) {
						MIRClassifierMap classMap = tableInput.getDestinationOfClassifierMap();
						// An existing classifier map on the input is reused, so several sources
						// accumulate on one map; otherwise a new map is registered in the shared
						// target model with the input as destination.
						if (classMap==null ) {
							classMap = new MIRClassifierMap();
							ETLContext.model.addClassifierMap(classMap);
							classMap.addDestinationClassifier(tableInput);
						}
						classMap.addSourceClassifier(tableOutput);
						
						for( MIRFeature feature: tableInput.getFeatures() ) {
							// Features that already have a feature map are skipped, so a feature
							// keeps the first mapping it received.
							if( feature.getDestinationOfFeatureMap()!= null ) {
								continue;
							}
							MIRFeature sourceFeature = null;
							MIRFeature originalFeature = tableBlock.getOriginalFeature(feature);
							// When the original feature belongs to the source table, its feature
							// map is followed back to the source feature in that table, and the
							// copy of that feature in tableOutput is used. If several match, the
							// last one wins.
							if( table.containsFeature(originalFeature)) {
								MIRFeatureMap fm = originalFeature.getDestinationOfFeatureMap();
								if (fm!=null) {
									for (MIRFeature sf : fm.getSourceFeatures()) {
										if( sf.getParent() == table ) {
											sourceFeature = tableOutputBlock.getCopyofOriginalFeature(tableOutput, sf);
										}
									}
								}
							} else {
								// Otherwise features are matched by name. For example, an input
								// feature "ID" not owned by the table maps to tableOutput's
								// feature named "ID".
								sourceFeature = tableOutput.getFeature(feature.getName());
							}
							if( sourceFeature!=null ) {
								MIRFeatureMap fm = new MIRFeatureMap();
								classMap.addFeatureMap(fm);
								fm.addDestinationFeature(feature);
								fm.addSourceFeature(sourceFeature);
							} else {
								// An unresolved feature is logged and left unmapped; the loop
								// continues with the next feature.
								MBCONV.CAN_NOT_FIND_SOURCE_FEATURE.log(feature.getName(),
										tableInput.getParent().getName(), tableInput.getName(), 
										tableOutput.getParent().getName(),tableOutput.getName() );
							}
						}
					}
				}
			}//cm!=null
		}//output transformationdatapackages >0 
		
		return queryBlock;
	}
	
	/**
	 * Builds a block for a table inside a query and, for each other table feeding it, adds a new
	 * classifier map from that source's output to this block's input for it. Unlike fromQuery, it
	 * adds no feature maps.
	 */
	static private TableBlock fromTable(MIRQueryTable table) {
		TableBlock tableBlock = TableBlock.fromTable(table);
		MIRClassifierMap cm = table.getDestinationOfClassifierMap();
		if (cm!=null) {
			for (MIRClassifier classifier : cm.getSourceClassifiers()) {
				MIRQueryTable sourceTable = (MIRQueryTable) classifier;
				if (sourceTable != table) {
					//collect the source's track coming from the source
					MIRQueryTable tableToFill = null;
					MIRTransformationDataSet output = null;
					TableBlock sourceTableBlock = null;
					
					// Tables with a different parent belong to another query, which is converted
					// as a whole; same-query sources recurse into fromTable.
					if (sourceTable.getParent() != table.getParent()) {
						MIRSqlQuery sourceQuery = (MIRSqlQuery) sourceTable.getParent();
						QueryBlock sourceBlock = fromQuery( sourceQuery );
						sourceTableBlock = sourceBlock.getOutputTableBlock();
					} else {
						sourceTableBlock = fromTable(sourceTable);
					}
					if (sourceTableBlock != null) {
						output = sourceTableBlock.getOutput();
					}
					MIRTransformationDataSet input = tableBlock.getInput(sourceTable);
					if (input != null) {
						tableToFill = table;
					}
					//fill the tabletofill tracks
					if (tableToFill != null) {
						MIRClassifierMap classMap = new MIRClassifierMap();
						ETLContext.model.addClassifierMap(classMap);
						classMap.addSourceClassifier(output);
						classMap.addDestinationClassifier(input);
					} else {
						// When no input exists for the source table, nothing is linked and the
						// source output's name is logged if there is one.
						MBCONV.CAN_NOT_CONNECT_DATASETS.log((output!=null) ? output.getName() : "");
					}
						
				}
			}
		}
		return tableBlock;
	}
	
	/**
	 * Returns null with a log entry when the query had no output data set.
	 */
	public TableBlock getOutputTableBlock() {
		if (this.outputTableBlock==null) {
			MBCONV.NO_OUTPUT_TABLEBLOCK.log(this.getName());
			return null;
		} else {
			TableBlock tableBlock = outputTableBlock;
			if (tableBlock == null) {
				MBCONV.TABLEBLOCK_NO_OUTPUT.log(this.outputTableBlock.getName());
			}
			return tableBlock;
		}
	}

	private String getName() {
		return from.getName();
	}

}
