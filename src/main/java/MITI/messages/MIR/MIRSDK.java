package MITI.messages.MIR;

import MITI.literals.MIRSDKLiterals;
import MITI.util.text.MessageLiteral;

public class MIRSDK
{
	private static final String PREFIX = "MIR";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral XML_PARSER_INIT = new MessageLiteral("MIRSDK_E0001", MIRSDKLiterals.XML_PARSER_INIT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral NAME_COLLISION = new MessageLiteral("MIRSDK_E0002", MIRSDKLiterals.NAME_COLLISION, MessageLiteral.MessageLevel.ERROR);
}
