/*
 * Holds the message texts for the summary utility as constants in one shared collection named
 * "SummaryUtil". Each constant pairs a lookup key with a default English text, which may carry
 * numbered placeholders such as {0} and {1}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class SummaryUtilLiterals extends MITI.util.text.TextLiteralCollection
{
	/**
	 * Private, so the static COLLECTION below is the only instance and every constant belongs to
	 * it.
	 */
	private SummaryUtilLiterals() { super( "SummaryUtil" ); };
	
	/**
	 * Must stay declared above the constants: static fields initialise in textual order, and each
	 * constant is created as an inner instance of COLLECTION, so a later declaration would leave
	 * it null and fail class loading.
	 */
	private static TextLiteralCollection COLLECTION = new SummaryUtilLiterals();
	
	public static final TextLiteral PARAM_DESCR_MULTIMODELDIR = 						COLLECTION.new TextLiteral(   "param_descr_multimodeldir"                               , "Full path to source directory."										);					
	public static final TextLiteral PARAM_DESCR_CSVFILENAME							  = COLLECTION.new TextLiteral(   "param_descr_csvfilename", 														   "Full path to exported CSV file."									);			
	public static final TextLiteral PARAM_DESCR_ON_CONTROL							  = COLLECTION.new TextLiteral(   "param_descr_on_control", 															    "Switch ON control links."											);								
	public static final TextLiteral ERR_MISSED_FEATURE_WHILE_CALCULATING_SUMMARY      = COLLECTION.new TextLiteral(   "err_missed_feature_while_calculating_summary", 	   "Missed feature '{0}' while calculating summary map."			);												
	public static final TextLiteral ERR_MODEL_CONNECTION_REFERS_TO_WRONG_OBJECT_TYPE  = COLLECTION.new TextLiteral(   "err_model_connection_refers_to_wrong_object_type",           "Model connection '{0}' contains or refers to unsupported object: '{1}'" );										                                             										
	public static final TextLiteral WRN_SUMMARY_EXPRESSION_ISSUE 											  = COLLECTION.new TextLiteral(  "wrn_summary_expression_issue"                            , "Failed to build complete summary expression for {0}. Please contact Examplesoft technical support." 		);      
	/**
	 * The text is only the placeholder, so the message shows its first argument unchanged.
	 */
	public static final TextLiteral MIR_EXCEPTION_IN_CSV_EXPORTER											  = COLLECTION.new TextLiteral(  "mir_exception_in_csv_exporter"                           , "{0}"        															);      
	public static final TextLiteral CSV_EXPORTER_FINISHED																	  = COLLECTION.new TextLiteral(  "csv_exporter_finished", "CSV exporter finished.");
}
