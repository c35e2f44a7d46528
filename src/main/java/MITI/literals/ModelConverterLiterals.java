/*
 * Defines the text literals that model converters use for progress messages, warnings and errors,
 * all registered in one collection named ModelConverter. Each literal pairs a lowercase key with
 * default English text. Numbered placeholders such as {0} mark where runtime arguments are
 * inserted. Callers reach the literals only through the public static constants, because the class
 * cannot be instantiated from outside.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Literals used by model converters.
 */
public class ModelConverterLiterals extends TextLiteralCollection {
    /**
     * Private, so the instance held in COLLECTION is the only one; the superclass receives the
     * collection name ModelConverter.
     */
    private ModelConverterLiterals() {
        super("ModelConverter");
    }
    
    /**
     * Must be declared and initialized before the literal constants below. Static fields
     * initialize in textual order, and each constant is created through COLLECTION.new. If this
     * field were moved after them, COLLECTION would still be null when they are built, and class
     * initialization would fail with a NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new ModelConverterLiterals();

    /**
     * Each constant is an inner TextLiteral bound to COLLECTION and built from a key and default
     * text. In every case here the key is the constant name in lower case; for example,
     * WARN_EXPRESSION_CLONE uses warn_expression_clone. Placeholders are positional:
     * CAN_NOT_FIND_SOURCE_FEATURE takes five arguments, {0} through {4}; MULTIPLE_CONNECTIONS
     * takes three; literals such as CONVERTING_TO_SINGLE_MODEL take none. A caller that passes
     * fewer arguments than a text's highest placeholder leaves part of the message unfilled.
     */
    public static final TextLiteral

		CALLING_CONVERTER = COLLECTION.new TextLiteral(
		        "calling_converter", "Calling {0} converter"),
		
		CONVERTING_TO_SINGLE_MODEL = COLLECTION.new TextLiteral(
		        "converting_to_single_model", "Converting multi-model to single model"),
		         		
		CONVERTING_TO_MULTI_MODEL = COLLECTION.new TextLiteral(
		        "converting_to_multi_model", "Converting single model to multi-model"),
		         		
		ERR_NO_MODELS_FOR_ETL = COLLECTION.new TextLiteral(
				"err_no_models_for_etl", "There are not suitable ETL models to export."),

		ERR_EXPRESSION_COPY_FATAL_ERROR = COLLECTION.new TextLiteral(
		        "err_expression_copy_fatal_error", "Error copying expression: {0}"),
		
		WARN_EXPRESSION_CLONE = COLLECTION.new TextLiteral(
		        "warn_expression_clone", "Could not clone {0}"),
		
		WARN_EXPRESSION_CLONE_NODE_NOT_SUPPORTED = COLLECTION.new TextLiteral(
		        "warn_expression_clone_node_not_supported", "Cannot clone expression node of type {0}. Node type is not supported."),
		            		
		ERR_NO_SQLQUERY = COLLECTION.new TextLiteral(
		        "err_no_sqlquery", "Query mapping model does not have SqlQuery"),

		CONVERT_COMPLETE = COLLECTION.new TextLiteral(
		        "convert_complete", "{0} converter complete"),
		        		
		CAN_NOT_FIND_SOURCE_FEATURE = COLLECTION.new TextLiteral(
		        "can_not_find_source_feature", "Cannot find source feature for '{0}' of '{1}.{2}' dataset in '{3}.{4}'"),
		        
		CAN_NOT_CONNECT_DATASETS = COLLECTION.new TextLiteral(
		        "can_not_connect_datasets", "Cannot find connect source dataset '{0}'. Destination not found."),
		        		
		TABLEBLOCK_NO_OUTPUT = COLLECTION.new TextLiteral(
		        "tableblock_no_output", "Table block '{0}' does not have output dataset"),
		        		
		NO_OUTPUT_TABLEBLOCK = COLLECTION.new TextLiteral(
		        "no_output_tableblock", "Output Table block is not set for '{0}' Query Block"), 
		        		
		CAN_NOT_STITCH_FEATURE = COLLECTION.new TextLiteral(
		            "can_not_stitch_feature", "Cannot stitch feature '{0}.{1}.{2}'. No source feature found."),  
		            
		NO_TABLEBLOCK_INPUT_FOR_QUERYTABLE = COLLECTION.new TextLiteral(
		                "no_tableblock_input_for_querytable", "There is no input in table block '{0}' for query table '{1}'"),
		                
		LEFT_RIGHT_JOINS_ARE_NULL = COLLECTION.new TextLiteral(
	                    "left_right_joins_are_null", "Table '{0}' has join '{1}' with left/right tables null"),
	    
	    JOIN_NO_DESTINATION_OF_FEATURE_MAP = COLLECTION.new TextLiteral(
	                        "join_no_destination_of_feature_map", "Join '{0}' of table '{1}' has no 'destinationOfFeatureMap'"),
	                        
        HAVING_NO_DESTINATION_OF_FEATURE_MAP = COLLECTION.new TextLiteral(
	                            "having_no_destination_of_feature_map", "Having filter of table '{0}' has no 'destinationOfFeatureMap'"),  
	                            
		COPY_FEATURE_NO_DERIVED_TYPE = COLLECTION.new TextLiteral(
		        "copy_feature_no_derived_type", "Feature '{0}' does not have 'derived' type set. Default type will be used."),
		        		
        AGGREGATION_NO_CONDITION = COLLECTION.new TextLiteral(
    		        "aggregation_no_condition", "Aggregation '{0}' does not have BRIDGE_CONDITION_GROUPBY"),     
    		        
        FEATURE_DOES_NOT_HAVE_A_TYPE = COLLECTION.new TextLiteral(
        	        "feature_does_not_have_a_type", "Feature '{0}' does not have a type"),    
        	        
        CAN_NOT_SET_TYPE_FOR_INTERMEDIATE_COLUMN = COLLECTION.new TextLiteral(
        	            "can_not_set_type_for_intermediate_column", "Can not set type for intermediate '{0}'"),   
        	            
        CAN_NOT_GET_REFERENCED_ELEMENT = COLLECTION.new TextLiteral(
        	            "can_not_get_referenced_element", "Can not get referenced element '{0}'"),     

        MULTIPLE_CONNECTIONS = COLLECTION.new TextLiteral(
    	            "multiple_connections", "The model '{0}' contains multiple {1} connections: {2}"),   
    	            
        CONNECTION_NOT_FOUND = COLLECTION.new TextLiteral(
    	            "connection_not_found", "The specified connection '{0}' is empty or missing"),  
    	            
        CONVERTING_MODEL_CONNECTION = COLLECTION.new TextLiteral(
         	            "converting_model_connection", "Converting model '{0}' connection '{1}'.");
}
