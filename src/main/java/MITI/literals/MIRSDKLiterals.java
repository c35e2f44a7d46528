/*
 * Defines the message texts that MIRSDK wraps. Each constant pairs an identifier, which is the
 * field name in lower case, with a pattern whose numbered placeholders take the arguments.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MIRSDKLiterals extends TextLiteralCollection
{
	private MIRSDKLiterals()
	{
		super("MIRSDK");
	}

	/**
	 * The textual order matters here, because the constants below are built with COLLECTION.new
	 * and need this instance to be non-null first.
	 */
	private static TextLiteralCollection COLLECTION = new MIRSDKLiterals();

	public static final TextLiteral XML_PARSER_INIT = COLLECTION.new TextLiteral("xml_parser_init", "Cannot initialize the XML parser: {0}");
	/**
	 * This pattern takes five arguments, {0} to {4}, and uses each of them once, in order.
	 */
	public static final TextLiteral NAME_COLLISION = COLLECTION.new TextLiteral("name_collision", "Cannot create {0} in '{1}': it already contains a {2} with the same {3} '{4}'.");
	public static final TextLiteral DBG_MISSING_MANDATORY_LINK = COLLECTION.new TextLiteral("dbg_missing_mandatory_link", "{0} has no {1}.");
	public static final TextLiteral WRN_LINK_OUTSIDE_MODEL = COLLECTION.new TextLiteral("wrn_link_outside_model", "{0} is linked as {1} to {2}, which is not in the model.");
	public static final TextLiteral ERR_MIX_FILE = COLLECTION.new TextLiteral("err_mix_file", "Cannot read the model file '{0}': {1}");
	public static final TextLiteral MODEL_STATISTICS = COLLECTION.new TextLiteral("model_statistics", "{0}: {1}");
}
