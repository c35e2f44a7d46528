package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MIRSDKLiterals extends TextLiteralCollection
{
	private MIRSDKLiterals()
	{
		super("MIRSDK");
	}

	private static TextLiteralCollection COLLECTION = new MIRSDKLiterals();

	public static final TextLiteral XML_PARSER_INIT = COLLECTION.new TextLiteral("xml_parser_init", "Cannot initialize the XML parser: {0}");
	public static final TextLiteral NAME_COLLISION = COLLECTION.new TextLiteral("name_collision", "Cannot create {0} in '{1}': it already contains a {2} with the same {3} '{4}'.");
}
