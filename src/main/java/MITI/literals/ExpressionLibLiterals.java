package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ExpressionLibLiterals extends TextLiteralCollection
{
	private ExpressionLibLiterals()
	{
		super("ExpressionLib");
	}

	private static TextLiteralCollection COLLECTION = new ExpressionLibLiterals();

	public static final TextLiteral WRN_CANNOT_FIND_SRC_CLASSIFIER = COLLECTION.new TextLiteral("wrn_cannot_find_src_classifier", "Cannot find source classifier '{0}'.");
	public static final TextLiteral DBG_CANNOT_FIND_SRC_OPERATION = COLLECTION.new TextLiteral("dbg_cannot_find_src_operation", "Cannot find source operation '{0}'.");
}
