/*
 * Gives each ExpressionLibLiterals text a MessageLiteral with a code and a level. The codes run
 * from EXPLIB_?0001 to EXPLIB_?0004, where the letter follows the level: D for the debug entry and
 * W for the three warnings.
 */
package MITI.messages.MIRExpressionLib;

import MITI.literals.ExpressionLibLiterals;
import MITI.util.text.MessageLiteral;

public class EXPLIB
{
	/**
	 * This value matches the last package segment, not the EXPLIB used in the codes.
	 */
	private static final String PREFIX = "MIRExpressionLib";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral WRN_CANNOT_FIND_SRC_CLASSIFIER = new MessageLiteral("EXPLIB_W0001", ExpressionLibLiterals.WRN_CANNOT_FIND_SRC_CLASSIFIER, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DBG_CANNOT_FIND_SRC_OPERATION = new MessageLiteral("EXPLIB_D0002", ExpressionLibLiterals.DBG_CANNOT_FIND_SRC_OPERATION, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral WRN_CANNOT_FIND_SRC_FEATURE = new MessageLiteral("EXPLIB_W0003", ExpressionLibLiterals.WRN_CANNOT_FIND_SRC_FEATURE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_PARSE = new MessageLiteral("EXPLIB_W0004", ExpressionLibLiterals.WRN_CANNOT_PARSE, MessageLiteral.MessageLevel.WARNING);
}
