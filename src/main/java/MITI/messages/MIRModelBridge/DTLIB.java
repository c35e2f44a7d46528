/*
 * Declares the data type library's message catalog entries in the MIRModelBridge group. Each entry
 * is a public static final MessageLiteral built from three parts: an id string, the
 * DataTypeLibLiterals constant with the same name as the field, and a severity level. The id packs
 * a class tag, a level letter and a four-digit number, so DTLIB_E0001 reads as tag DTLIB, letter E
 * for ERROR, number 0001. Numbers run from 0001 to 0016 in declaration order with no gaps. Callers
 * read entries by field name and read the group name through prefix().
 */
package MITI.messages.MIRModelBridge;

import MITI.literals.DataTypeLibLiterals;
import MITI.util.text.MessageLiteral;

public class DTLIB
{
	/**
	 * Group name shared by every catalog in this package. Because it is a compile-time constant,
	 * prefix() returns it even while the MessageLiteral fields below are still being initialized.
	 */
	private static final String PREFIX = "MIRModelBridge";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral NO_DATASTORE_VERSION = new MessageLiteral("DTLIB_E0001", DataTypeLibLiterals.NO_DATASTORE_VERSION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERROR_READ_XML = new MessageLiteral("DTLIB_E0002", DataTypeLibLiterals.ERROR_READ_XML, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_VALIDATING_DATASTORES = new MessageLiteral("DTLIB_I0003", DataTypeLibLiterals.MSG_VALIDATING_DATASTORES, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral E_IMPORT_INVALID_MIR_TYPE = new MessageLiteral("DTLIB_E0004", DataTypeLibLiterals.E_IMPORT_INVALID_MIR_TYPE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral E_EXPORT_INVALID_MIR_TYPE = new MessageLiteral("DTLIB_E0005", DataTypeLibLiterals.E_EXPORT_INVALID_MIR_TYPE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral E_MIMB_HOME_NOT_SET = new MessageLiteral("DTLIB_E0006", DataTypeLibLiterals.E_MIMB_HOME_NOT_SET, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral E_MISSING_EXPORT_MAPPING = new MessageLiteral("DTLIB_E0007", DataTypeLibLiterals.E_MISSING_EXPORT_MAPPING, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral E_NOT_A_FOLDER = new MessageLiteral("DTLIB_E0008", DataTypeLibLiterals.E_NOT_A_FOLDER, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral E_NO_XML_FILES = new MessageLiteral("DTLIB_E0009", DataTypeLibLiterals.E_NO_XML_FILES, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral E_NO_DATATYPES_IN_FOLDER = new MessageLiteral("DTLIB_E0010", DataTypeLibLiterals.E_NO_DATATYPES_IN_FOLDER, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_READING_FILE = new MessageLiteral("DTLIB_I0011", DataTypeLibLiterals.MSG_READING_FILE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_NO_DATATYPES_IN_FILE = new MessageLiteral("DTLIB_I0012", DataTypeLibLiterals.MSG_NO_DATATYPES_IN_FILE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral ERROR_CREATE_DT_CONVERTER = new MessageLiteral("DTLIB_E0013", DataTypeLibLiterals.ERROR_CREATE_DT_CONVERTER, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERROR_EXPORT_MAPPING = new MessageLiteral("DTLIB_E0014", DataTypeLibLiterals.ERROR_EXPORT_MAPPING, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERROR_NO_DATASTORE = new MessageLiteral("DTLIB_E0015", DataTypeLibLiterals.ERROR_NO_DATASTORE, MessageLiteral.MessageLevel.ERROR);
	/**
	 * The last number in use is 0016, so a new entry takes 0017, as DTLIB_E0017 or DTLIB_I0017
	 * depending on its level. It also needs a constant of the same name in DataTypeLibLiterals.
	 */
	public static final MessageLiteral MSG_FAIL_ADD_DATASTORE_VERSION = new MessageLiteral("DTLIB_I0016", DataTypeLibLiterals.MSG_FAIL_ADD_DATASTORE_VERSION, MessageLiteral.MessageLevel.INFO);
}
