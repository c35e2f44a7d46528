/*
 * Declares the MIMB message catalog, the only one in the Mimb group, with 68 entries. Each field
 * is a MessageLiteral made of an id, the MimbLiterals constant of the same name and a level. Ids
 * run from MIMB_E0001 to MIMB_I0068 in declaration order under one number sequence, and the letter
 * in each id matches the level argument. Unlike the other catalogs, entries fall into contiguous
 * level blocks: errors first, then one warning, INFO entries, DEBUG entries and a closing INFO
 * block of parameter descriptions.
 */
package MITI.messages.Mimb;

import MITI.literals.MimbLiterals;
import MITI.util.text.MessageLiteral;

public class MIMB
{
	/**
	 * The group name matches the package name exactly. It differs in case from the MIMB tag used
	 * in the ids, so the two values are not interchangeable.
	 */
	private static final String PREFIX = "Mimb";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	/**
	 * ERROR block: entries 0001 to 0011 are all ERROR, with E as their id letter.
	 */
	public static final MessageLiteral GENERAL_ERROR = new MessageLiteral("MIMB_E0001", MimbLiterals.GENERAL_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_UNEXPECTED_ERROR = new MessageLiteral("MIMB_E0002", MimbLiterals.TOOL_UNEXPECTED_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_FAILED = new MessageLiteral("MIMB_E0003", MimbLiterals.TOOL_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_CANNOT_OPEN_LOG_FILE = new MessageLiteral("MIMB_E0004", MimbLiterals.TOOL_CANNOT_OPEN_LOG_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_CANNOT_OPEN_REPLY_FILE = new MessageLiteral("MIMB_E0005", MimbLiterals.TOOL_CANNOT_OPEN_REPLY_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_IMPORT_TOOL_NOT_SUPPORTED = new MessageLiteral("MIMB_E0006", MimbLiterals.TOOL_IMPORT_TOOL_NOT_SUPPORTED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_EXPORT_TOOL_NOT_SUPPORTED = new MessageLiteral("MIMB_E0007", MimbLiterals.TOOL_EXPORT_TOOL_NOT_SUPPORTED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM = new MessageLiteral("MIMB_E0008", MimbLiterals.BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_CANNOT_GET_SPECS = new MessageLiteral("MIMB_E0009", MimbLiterals.TOOL_CANNOT_GET_SPECS, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_CANNOT_GET_OPTS = new MessageLiteral("MIMB_E0010", MimbLiterals.TOOL_CANNOT_GET_OPTS, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TOOL_MISSING_USER_NAME = new MessageLiteral("MIMB_E0011", MimbLiterals.TOOL_MISSING_USER_NAME, MessageLiteral.MessageLevel.ERROR);
	/**
	 * The only WARNING entry in this catalog, W0012. It separates the error block from the INFO
	 * entries.
	 */
	public static final MessageLiteral WRN_KEPT_TEMP_EXPORT_FILES = new MessageLiteral("MIMB_W0012", MimbLiterals.WRN_KEPT_TEMP_EXPORT_FILES, MessageLiteral.MessageLevel.WARNING);
	/**
	 * INFO block: 0013 to 0035 are all INFO. Within it, the stats entries take 0027 to 0031, and
	 * the disclaimer and documentation entries take 0033 to 0035.
	 */
	public static final MessageLiteral TOOL_USER_INFO = new MessageLiteral("MIMB_I0013", MimbLiterals.TOOL_USER_INFO, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_HARDWARE_INFO = new MessageLiteral("MIMB_I0014", MimbLiterals.TOOL_HARDWARE_INFO, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_SOFTWARE_INFO = new MessageLiteral("MIMB_I0015", MimbLiterals.TOOL_SOFTWARE_INFO, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_ENCODING_INFO = new MessageLiteral("MIMB_I0016", MimbLiterals.TOOL_ENCODING_INFO, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_DATA_DIRECTORY = new MessageLiteral("MIMB_I0017", MimbLiterals.TOOL_DATA_DIRECTORY, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_IMPORT_BRIDGE = new MessageLiteral("MIMB_I0018", MimbLiterals.TOOL_IMPORT_BRIDGE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_EXPORT_BRIDGE = new MessageLiteral("MIMB_I0019", MimbLiterals.TOOL_EXPORT_BRIDGE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_IMPORT_SPECIFICATION = new MessageLiteral("MIMB_I0020", MimbLiterals.TOOL_IMPORT_SPECIFICATION, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_EXPORT_SPECIFICATION = new MessageLiteral("MIMB_I0021", MimbLiterals.TOOL_EXPORT_SPECIFICATION, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_IMPORT = new MessageLiteral("MIMB_I0022", MimbLiterals.TOOL_MODEL_IMPORT, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_EXPORT = new MessageLiteral("MIMB_I0023", MimbLiterals.TOOL_MODEL_EXPORT, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_IMPORTED = new MessageLiteral("MIMB_I0024", MimbLiterals.TOOL_MODEL_IMPORTED, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_EXPORTED = new MessageLiteral("MIMB_I0025", MimbLiterals.TOOL_MODEL_EXPORTED, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_DOWNLOADED_DRIVERS = new MessageLiteral("MIMB_I0026", MimbLiterals.TOOL_DOWNLOADED_DRIVERS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_STATS = new MessageLiteral("MIMB_I0027", MimbLiterals.TOOL_MODEL_STATS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_REL_STATS = new MessageLiteral("MIMB_I0028", MimbLiterals.TOOL_MODEL_REL_STATS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_ETL_STATS = new MessageLiteral("MIMB_I0029", MimbLiterals.TOOL_MODEL_ETL_STATS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_OLAP_STATS = new MessageLiteral("MIMB_I0030", MimbLiterals.TOOL_MODEL_OLAP_STATS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TOOL_MODEL_REPORT_STATS = new MessageLiteral("MIMB_I0031", MimbLiterals.TOOL_MODEL_REPORT_STATS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral BRIDGE_INFORMATION = new MessageLiteral("MIMB_I0032", MimbLiterals.BRIDGE_INFORMATION, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral BRIDGE_DISCLAIMER = new MessageLiteral("MIMB_I0033", MimbLiterals.BRIDGE_DISCLAIMER, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MAVEN_DOWNLOAD_DISCLAIMER = new MessageLiteral("MIMB_I0034", MimbLiterals.MAVEN_DOWNLOAD_DISCLAIMER, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral BRIDGE_DOCUMENTATION = new MessageLiteral("MIMB_I0035", MimbLiterals.BRIDGE_DOCUMENTATION, MessageLiteral.MessageLevel.INFO);
	/**
	 * DEBUG block: 0036 to 0053 are all DEBUG, 18 entries in all. A new DEBUG entry cannot be
	 * added here without moving the numbers of the parameter descriptions that follow, so it would
	 * take the next free number, 0069.
	 */
	public static final MessageLiteral DBG_MIMB_COMMAND_LINE_OPTIONS_PROCESSED = new MessageLiteral("MIMB_D0036", MimbLiterals.DBG_MIMB_COMMAND_LINE_OPTIONS_PROCESSED, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MIMB_REQUEST_PARSED = new MessageLiteral("MIMB_D0037", MimbLiterals.DBG_MIMB_REQUEST_PARSED, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MIMB_VALIDATING_REQUEST = new MessageLiteral("MIMB_D0038", MimbLiterals.DBG_MIMB_VALIDATING_REQUEST, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MIMB_CHECKING_LICENSE = new MessageLiteral("MIMB_D0039", MimbLiterals.DBG_MIMB_CHECKING_LICENSE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MIMB_IS_READY_TO_EXECUTE = new MessageLiteral("MIMB_D0040", MimbLiterals.DBG_MIMB_IS_READY_TO_EXECUTE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MIMB_EXECUTED = new MessageLiteral("MIMB_D0041", MimbLiterals.DBG_MIMB_EXECUTED, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MIMB_PRINTED_REPLY = new MessageLiteral("MIMB_D0042", MimbLiterals.DBG_MIMB_PRINTED_REPLY, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * The level comes only from the third argument and the id letter, never from a field's name.
	 * Entries without a DBG prefix, such as this one, CALLING_RUN_METHOD, OEM_CODE, LOG_LEVEL and
	 * MSG_PID, are still DEBUG.
	 */
	public static final MessageLiteral CALLING_TEST_METHOD = new MessageLiteral("MIMB_D0043", MimbLiterals.CALLING_TEST_METHOD, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral CALLING_RUN_METHOD = new MessageLiteral("MIMB_D0044", MimbLiterals.CALLING_RUN_METHOD, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_NO_CONVERTER = new MessageLiteral("MIMB_D0045", MimbLiterals.DBG_NO_CONVERTER, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_CREATED_TMP_DIR = new MessageLiteral("MIMB_D0046", MimbLiterals.DBG_CREATED_TMP_DIR, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_REMOVING_TMP_DIR = new MessageLiteral("MIMB_D0047", MimbLiterals.DBG_REMOVING_TMP_DIR, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MOVING_FILES = new MessageLiteral("MIMB_D0048", MimbLiterals.DBG_MOVING_FILES, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_HOSTID = new MessageLiteral("MIMB_D0049", MimbLiterals.DBG_HOSTID, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_MAC_ADDRESS = new MessageLiteral("MIMB_D0050", MimbLiterals.DBG_MAC_ADDRESS, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral OEM_CODE = new MessageLiteral("MIMB_D0051", MimbLiterals.OEM_CODE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral LOG_LEVEL = new MessageLiteral("MIMB_D0052", MimbLiterals.LOG_LEVEL, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral MSG_PID = new MessageLiteral("MIMB_D0053", MimbLiterals.MSG_PID, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Parameter description block: 0054 to 0068 are all INFO, 15 entries. Several of these names
	 * also appear in MBCM, where they are distinct MessageLiteral instances with MBCM ids.
	 */
	public static final MessageLiteral PARAM_DESCR_L = new MessageLiteral("MIMB_I0054", MimbLiterals.PARAM_DESCR_L, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_R = new MessageLiteral("MIMB_I0055", MimbLiterals.PARAM_DESCR_R, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_Y = new MessageLiteral("MIMB_I0056", MimbLiterals.PARAM_DESCR_Y, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_I = new MessageLiteral("MIMB_I0057", MimbLiterals.PARAM_DESCR_I, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_E = new MessageLiteral("MIMB_I0058", MimbLiterals.PARAM_DESCR_E, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_F = new MessageLiteral("MIMB_I0059", MimbLiterals.PARAM_DESCR_F, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_T = new MessageLiteral("MIMB_I0060", MimbLiterals.PARAM_DESCR_T, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_O = new MessageLiteral("MIMB_I0061", MimbLiterals.PARAM_DESCR_O, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_P = new MessageLiteral("MIMB_I0062", MimbLiterals.PARAM_DESCR_P, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_C = new MessageLiteral("MIMB_I0063", MimbLiterals.PARAM_DESCR_C, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_V = new MessageLiteral("MIMB_I0064", MimbLiterals.PARAM_DESCR_V, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_X = new MessageLiteral("MIMB_I0065", MimbLiterals.PARAM_DESCR_X, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_M = new MessageLiteral("MIMB_I0066", MimbLiterals.PARAM_DESCR_M, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_J = new MessageLiteral("MIMB_I0067", MimbLiterals.PARAM_DESCR_J, MessageLiteral.MessageLevel.INFO);
	/**
	 * Highest number in use is 0068, so the next entry gets 0069 with the letter for its level,
	 * plus a constant of the same name in MimbLiterals.
	 */
	public static final MessageLiteral PARAM_DESCR_D = new MessageLiteral("MIMB_I0068", MimbLiterals.PARAM_DESCR_D, MessageLiteral.MessageLevel.INFO);
}
