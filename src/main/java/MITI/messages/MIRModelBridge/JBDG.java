/*
 * Declares the JBDG message entries of the MIRModelBridge group, pairing each same-named
 * JavaBridgesLiterals constant with an id and a level. Ids run from JBDG_I0001 to JBDG_D0007 in
 * declaration order, and the letter tracks the level, so W0005 is WARNING while D0006 and D0007
 * are DEBUG.
 */
package MITI.messages.MIRModelBridge;

import MITI.literals.JavaBridgesLiterals;
import MITI.util.text.MessageLiteral;

public class JBDG
{
	private static final String PREFIX = "MIRModelBridge";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral JB_STARTING_JVM_PROCESS = new MessageLiteral("JBDG_I0001", JavaBridgesLiterals.JB_STARTING_JVM_PROCESS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral JB_UNABLE_TO_START_JVM = new MessageLiteral("JBDG_E0002", JavaBridgesLiterals.JB_UNABLE_TO_START_JVM, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral JB_IMPORT_BRIDGE_FAILED = new MessageLiteral("JBDG_E0003", JavaBridgesLiterals.JB_IMPORT_BRIDGE_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral JB_PLATFORM_ERROR = new MessageLiteral("JBDG_E0004", JavaBridgesLiterals.JB_PLATFORM_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WRN_FILE_NOT_FOUND = new MessageLiteral("JBDG_W0005", JavaBridgesLiterals.WRN_FILE_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The two DEBUG entries close the list, so the next entry would be numbered 0008 whatever its
	 * level.
	 */
	public static final MessageLiteral DETECTED_JVM_VERSION = new MessageLiteral("JBDG_D0006", JavaBridgesLiterals.DETECTED_JVM_VERSION, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DETECTED_JVM_ARCHITECTURE = new MessageLiteral("JBDG_D0007", JavaBridgesLiterals.DETECTED_JVM_ARCHITECTURE, MessageLiteral.MessageLevel.DEBUG);
}
