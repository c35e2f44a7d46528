/*
 * Defines the stitching message texts in a text literal collection named "StitchingUtil". Each
 * constant pairs a key with a default text whose {n} placeholders are filled by argument index.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class StitchingUtilLiterals extends TextLiteralCollection
{
	private StitchingUtilLiterals() { super("StitchingUtil"); }
	
	/**
	 * Must stay above the constants, because static fields initialize in textual order and each
	 * constant is created through COLLECTION.new. Declared below them, it would be null and class
	 * loading would fail.
	 */
	private static TextLiteralCollection COLLECTION = new StitchingUtilLiterals();
	
	public final static TextLiteral ERR_STITCHING_CONNECTION_RULE_MISTMATCH = COLLECTION.new TextLiteral("err_stitching_connection_rule_mistmatch", "Cannot find StoreConnection with name {0} in the model: {1}");
	public final static TextLiteral WRN_MISSING_CONNECTION_OBJECT = COLLECTION.new TextLiteral("wrn_missing_connection_object", "Cannot find a match for connection object: '{0}'.");
	public final static TextLiteral ERR_UNSUPPORTED_STITCHING = COLLECTION.new TextLiteral("err_unsupported_stitching", "Unsupported connection.");
	public final static TextLiteral WRN_MESSAGE = COLLECTION.new TextLiteral("wrn_message", "{0}.");
	/**
	 * Placeholders run backward: {2} is the connection, {1} the model holding it and {0} the
	 * referenced model, so arguments go in that index order.
	 */
	public final static TextLiteral WRN_CONTEXT = COLLECTION.new TextLiteral("wrn_context", "Detected stitching warnings for the connection '{2}' in the model '{1}' referencing the model '{0}'. Some lineage metadata will not be available.");
	public final static TextLiteral WRN_MULTIPLE_MATCH_CONNECTION_OBJECT = COLLECTION.new TextLiteral("wrn_multiple_match_connection_object", "Detected multiple match for connection object: '{0}'.");
	
	public final static TextLiteral DBG_SKIPPING_IGNORED_SCHEMA = COLLECTION.new TextLiteral("dbg_skipping_ignored_schema", "Skipping schema that was marked as ignored: '{0}'.");
}
