package MITI.messages.MIR;

import MITI.literals.MIRSDKLiterals;
import MITI.util.text.MessageLiteral;

public class MIRSDK
{
	/**
	 * This value equals the last package segment, MIR, not the MIRSDK that starts each code.
	 */
	private static final String PREFIX = "MIR";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral XML_PARSER_INIT = new MessageLiteral("MIRSDK_E0001", MIRSDKLiterals.XML_PARSER_INIT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral NAME_COLLISION = new MessageLiteral("MIRSDK_E0002", MIRSDKLiterals.NAME_COLLISION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral DBG_MISSING_MANDATORY_LINK = new MessageLiteral("MIRSDK_D0003", MIRSDKLiterals.DBG_MISSING_MANDATORY_LINK, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral WRN_LINK_OUTSIDE_MODEL = new MessageLiteral("MIRSDK_W0004", MIRSDKLiterals.WRN_LINK_OUTSIDE_MODEL, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral ERR_MIX_FILE = new MessageLiteral("MIRSDK_E0005", MIRSDKLiterals.ERR_MIX_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MODEL_STATISTICS = new MessageLiteral("MIRSDK_I0006", MIRSDKLiterals.MODEL_STATISTICS, MessageLiteral.MessageLevel.INFO);
}
