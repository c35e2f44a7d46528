/*
 * Declares two ERROR message entries for the MIRSummaryUtil group, SUMMY_E0001 and SUMMY_E0002.
 * Each pairs a same-named SummaryUtilLiterals constant with its id and level.
 */
package MITI.messages.MIRSummaryUtil;

import MITI.literals.SummaryUtilLiterals;
import MITI.util.text.MessageLiteral;

public class SUMMY
{
	private static final String PREFIX = "MIRSummaryUtil";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral ERR_MISSED_FEATURE_WHILE_CALCULATING_SUMMARY = new MessageLiteral("SUMMY_E0001", SummaryUtilLiterals.ERR_MISSED_FEATURE_WHILE_CALCULATING_SUMMARY, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_MODEL_CONNECTION_REFERS_TO_WRONG_OBJECT_TYPE = new MessageLiteral("SUMMY_E0002", SummaryUtilLiterals.ERR_MODEL_CONNECTION_REFERS_TO_WRONG_OBJECT_TYPE, MessageLiteral.MessageLevel.ERROR);
}
