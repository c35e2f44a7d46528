/*
 * Declares the message prefix "Mimb" and one error-level message literal, MMGR_E0001, whose text
 * comes from ManagerLiterals.
 */
package MITI.messages.Mimb;

import MITI.literals.ManagerLiterals;
import MITI.util.text.MessageLiteral;

public class MMGR
{
	private static final String PREFIX = "Mimb";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral MANAGER_LICENSE_UNSPECIFIED = new MessageLiteral("MMGR_E0001", ManagerLiterals.MANAGER_LICENSE_UNSPECIFIED, MessageLiteral.MessageLevel.ERROR);
}
