/*
 * Declares four MBCCH message entries in the MIRModelBridge group, each tying a same-named
 * MIMBCacheLiterals constant to an id and a level. Ids run from MBCCH_E0001 to MBCCH_I0004 in
 * declaration order, and the letter matches the level.
 */
package MITI.messages.MIRModelBridge;

import MITI.literals.MIMBCacheLiterals;
import MITI.util.text.MessageLiteral;

public class MBCCH
{
	private static final String PREFIX = "MIRModelBridge";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral ERR_CANT_CREATE_FOLDER = new MessageLiteral("MBCCH_E0001", MIMBCacheLiterals.ERR_CANT_CREATE_FOLDER, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_FILE_RENAME = new MessageLiteral("MBCCH_E0002", MIMBCacheLiterals.ERR_FILE_RENAME, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_GENERATE_FILE_NAME = new MessageLiteral("MBCCH_E0003", MIMBCacheLiterals.ERR_GENERATE_FILE_NAME, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_CLEARING_CACHE = new MessageLiteral("MBCCH_I0004", MIMBCacheLiterals.MSG_CLEARING_CACHE, MessageLiteral.MessageLevel.INFO);
}
