/*
 * Declares the seven STCHU message entries of the MIRStitchingUtil group, each made from a
 * same-named StitchingUtilLiterals constant, an id and a level. Ids run from STCHU_E0001 to
 * STCHU_D0007 in declaration order. ERROR, WARNING and DEBUG share one sequence, and the letter in
 * each id matches the level.
 */
package MITI.messages.MIRStitchingUtil;

import MITI.literals.StitchingUtilLiterals;
import MITI.util.text.MessageLiteral;

public class STCHU
{
	private static final String PREFIX = "MIRStitchingUtil";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral ERR_STITCHING_CONNECTION_RULE_MISTMATCH = new MessageLiteral("STCHU_E0001", StitchingUtilLiterals.ERR_STITCHING_CONNECTION_RULE_MISTMATCH, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WRN_MISSING_CONNECTION_OBJECT = new MessageLiteral("STCHU_W0002", StitchingUtilLiterals.WRN_MISSING_CONNECTION_OBJECT, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral ERR_UNSUPPORTED_STITCHING = new MessageLiteral("STCHU_E0003", StitchingUtilLiterals.ERR_UNSUPPORTED_STITCHING, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WRN_MESSAGE = new MessageLiteral("STCHU_W0004", StitchingUtilLiterals.WRN_MESSAGE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CONTEXT = new MessageLiteral("STCHU_W0005", StitchingUtilLiterals.WRN_CONTEXT, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_MULTIPLE_MATCH_CONNECTION_OBJECT = new MessageLiteral("STCHU_W0006", StitchingUtilLiterals.WRN_MULTIPLE_MATCH_CONNECTION_OBJECT, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The only DEBUG entry closes the list at D0007, so the next entry would be numbered 0008.
	 */
	public static final MessageLiteral DBG_SKIPPING_IGNORED_SCHEMA = new MessageLiteral("STCHU_D0007", StitchingUtilLiterals.DBG_SKIPPING_IGNORED_SCHEMA, MessageLiteral.MessageLevel.DEBUG);
}
