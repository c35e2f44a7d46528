/*
 * Defines the expression-library message texts. Each constant pairs an identifier, which is the
 * field name in lower case, with a pattern whose {0} and {1} placeholders take the message
 * arguments.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ExpressionLibLiterals extends TextLiteralCollection
{
	private ExpressionLibLiterals()
	{
		super("ExpressionLib");
	}

	/**
	 * This field must stay above the constants: COLLECTION.new on a field that is still null
	 * throws NullPointerException during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new ExpressionLibLiterals();

	public static final TextLiteral WRN_CANNOT_FIND_SRC_CLASSIFIER = COLLECTION.new TextLiteral("wrn_cannot_find_src_classifier", "Cannot find source classifier '{0}'.");
	public static final TextLiteral DBG_CANNOT_FIND_SRC_OPERATION = COLLECTION.new TextLiteral("dbg_cannot_find_src_operation", "Cannot find source operation '{0}'.");
	public static final TextLiteral WRN_CANNOT_FIND_SRC_FEATURE = COLLECTION.new TextLiteral("wrn_cannot_find_src_feature", "Cannot find the source of '{0}' in '{1}'.");
	public static final TextLiteral WRN_CANNOT_PARSE = COLLECTION.new TextLiteral("wrn_cannot_parse", "Cannot parse '{0}': {1}");
}
