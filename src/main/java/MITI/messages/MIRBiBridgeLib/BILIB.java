/*
 * Gives each BiBridgeLibLiterals text, under the same field name, a MessageLiteral with a code and
 * a level. A code such as BILIB_S0004 reads as the class name, then the level letter (S for
 * STATUS; E, W and D for ERROR, WARNING and DEBUG), then a four-digit sequence number. The numbers
 * run from 0001 to 0008 in declaration order, and the letter matches the level on every constant.
 */
package MITI.messages.MIRBiBridgeLib;

import MITI.literals.BiBridgeLibLiterals;
import MITI.util.text.MessageLiteral;

public class BILIB
{
	/**
	 * This value is the same as the last package segment; the codes start with BILIB instead.
	 */
	private static final String PREFIX = "MIRBiBridgeLib";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral ERR_STORE_TYPE = new MessageLiteral("BILIB_E0001", BiBridgeLibLiterals.ERR_STORE_TYPE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WRN_STORE_TYPE = new MessageLiteral("BILIB_W0002", BiBridgeLibLiterals.WRN_STORE_TYPE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_SYSTEM_TYPE = new MessageLiteral("BILIB_W0003", BiBridgeLibLiterals.WRN_SYSTEM_TYPE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral STS_BI_SUMMARIZER = new MessageLiteral("BILIB_S0004", BiBridgeLibLiterals.STS_BI_SUMMARIZER, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral DBG_PROCESSING_CONNECTION_MODEL = new MessageLiteral("BILIB_D0005", BiBridgeLibLiterals.DBG_PROCESSING_CONNECTION_MODEL, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERR_CONNECTION_MODEL_MISSING_FILE = new MessageLiteral("BILIB_E0006", BiBridgeLibLiterals.ERR_CONNECTION_MODEL_MISSING_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_NAMESPACE_ELEMENT_CONFLICT = new MessageLiteral("BILIB_E0007", BiBridgeLibLiterals.ERR_NAMESPACE_ELEMENT_CONFLICT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_NAMESPACE_ELEMENT_CONFLICT_DELETE = new MessageLiteral("BILIB_E0008", BiBridgeLibLiterals.ERR_NAMESPACE_ELEMENT_CONFLICT_DELETE, MessageLiteral.MessageLevel.ERROR);
}
