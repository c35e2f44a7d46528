/*
 * Wraps each BridgeLibLiterals text, under the same field name, in a MessageLiteral with a code
 * and one of the levels INFO, WARNING, ERROR, DEBUG or STATUS. Every code follows one scheme:
 * class name, underscore, level letter, four-digit number. The numbers run from 0001 to 0065
 * without gaps, in declaration order. Where a field name has a prefix, it agrees with the level:
 * MSG_ is INFO, WRN_ is WARNING, ERR_ is ERROR, DBG_ is DEBUG and STS_ is STATUS. Names without
 * such a prefix still carry a level of their own.
 */
package MITI.messages.MIRModelBridge;

import MITI.literals.BridgeLibLiterals;
import MITI.util.text.MessageLiteral;

public class BLIB
{
	/**
	 * This value is the same as the last package segment; the codes begin with BLIB instead, so
	 * the two strings are not interchangeable.
	 */
	private static final String PREFIX = "MIRModelBridge";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	public static final MessageLiteral MSG_NEW_SCHEMA_CREATED_FROM_SQL = new MessageLiteral("BLIB_I0001", BridgeLibLiterals.MSG_NEW_SCHEMA_CREATED_FROM_SQL, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW = new MessageLiteral("BLIB_W0002", BridgeLibLiterals.WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral MSG_NEW_CLASSIFIER_CREATED_FROM_SQL = new MessageLiteral("BLIB_I0003", BridgeLibLiterals.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED = new MessageLiteral("BLIB_W0004", BridgeLibLiterals.WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL = new MessageLiteral("BLIB_W0005", BridgeLibLiterals.WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL, MessageLiteral.MessageLevel.WARNING);
	/**
	 * A file that is not found and a file that is not opened are separate warnings, W0006 and
	 * W0007.
	 */
	public static final MessageLiteral WRN_FILE_NOT_FOUND = new MessageLiteral("BLIB_W0006", BridgeLibLiterals.WRN_FILE_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_FILE_NOT_OPENED = new MessageLiteral("BLIB_W0007", BridgeLibLiterals.WRN_FILE_NOT_OPENED, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The start and finish messages form an INFO pair with consecutive numbers, 0008 and 0009.
	 */
	public static final MessageLiteral MSG_START_ROLAP_FORWARD_ENGINEERING = new MessageLiteral("BLIB_I0008", BridgeLibLiterals.MSG_START_ROLAP_FORWARD_ENGINEERING, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_FINISH_ROLAP_FORWARD_ENGINEERING = new MessageLiteral("BLIB_I0009", BridgeLibLiterals.MSG_FINISH_ROLAP_FORWARD_ENGINEERING, MessageLiteral.MessageLevel.INFO);
	/**
	 * This entry and the twelve after it, codes 0010 to 0022, are all at the INFO level.
	 */
	public static final MessageLiteral MSG_ASSUMING_TABLE_DIMENSION_USER_INPUT = new MessageLiteral("BLIB_I0010", BridgeLibLiterals.MSG_ASSUMING_TABLE_DIMENSION_USER_INPUT, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_ASSUMING_TABLE_FACT_USER_INPUT = new MessageLiteral("BLIB_I0011", BridgeLibLiterals.MSG_ASSUMING_TABLE_FACT_USER_INPUT, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_TABLE_HAS_DIMENSIONAL_ROLE = new MessageLiteral("BLIB_I0012", BridgeLibLiterals.MSG_TABLE_HAS_DIMENSIONAL_ROLE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_ASSUMING_COLUMN_MEASURE = new MessageLiteral("BLIB_I0013", BridgeLibLiterals.MSG_ASSUMING_COLUMN_MEASURE, MessageLiteral.MessageLevel.INFO);
	/**
	 * The four creation messages, 0014 to 0017, are INFO, like the three autodetect messages that
	 * follow them.
	 */
	public static final MessageLiteral MSG_CREATING_FACT_DIMENSION = new MessageLiteral("BLIB_I0014", BridgeLibLiterals.MSG_CREATING_FACT_DIMENSION, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_CREATING_DIMENSION = new MessageLiteral("BLIB_I0015", BridgeLibLiterals.MSG_CREATING_DIMENSION, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_CREATING_JOIN = new MessageLiteral("BLIB_I0016", BridgeLibLiterals.MSG_CREATING_JOIN, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_CREATING_CUBE = new MessageLiteral("BLIB_I0017", BridgeLibLiterals.MSG_CREATING_CUBE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_AUTODETECT_FACT_TABLE = new MessageLiteral("BLIB_I0018", BridgeLibLiterals.MSG_AUTODETECT_FACT_TABLE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_AUTODETECT_DIMENSION_TABLE = new MessageLiteral("BLIB_I0019", BridgeLibLiterals.MSG_AUTODETECT_DIMENSION_TABLE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_AUTODETECT_OUTRIGGER_TABLE = new MessageLiteral("BLIB_I0020", BridgeLibLiterals.MSG_AUTODETECT_OUTRIGGER_TABLE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_MIGRATING_OUTRIGGER_TO_DIMENSION = new MessageLiteral("BLIB_I0021", BridgeLibLiterals.MSG_MIGRATING_OUTRIGGER_TO_DIMENSION, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_FACT_TABLE_NOT_FOUND = new MessageLiteral("BLIB_I0022", BridgeLibLiterals.MSG_FACT_TABLE_NOT_FOUND, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral DBG_DEBUG = new MessageLiteral("BLIB_D0023", BridgeLibLiterals.DBG_DEBUG, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * This is the first ERROR code. The ERROR entries are E0024, E0032, E0050, E0053, E0063 and
	 * E0064.
	 */
	public static final MessageLiteral ERR_CANNOT_CREATE_TEMP_DIR = new MessageLiteral("BLIB_E0024", BridgeLibLiterals.ERR_CANNOT_CREATE_TEMP_DIR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WRN_RENAMED_VIEW_ATTRIBUTE = new MessageLiteral("BLIB_W0025", BridgeLibLiterals.WRN_RENAMED_VIEW_ATTRIBUTE, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The plugin found and not-found messages share the INFO level, while the extra-plugin
	 * messages, D0029 and D0030, are DEBUG.
	 */
	public static final MessageLiteral MSG_PLUGIN_NOT_FOUND = new MessageLiteral("BLIB_I0026", BridgeLibLiterals.MSG_PLUGIN_NOT_FOUND, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_PLUGIN_FOUND = new MessageLiteral("BLIB_I0027", BridgeLibLiterals.MSG_PLUGIN_FOUND, MessageLiteral.MessageLevel.INFO);
	/**
	 * This name has no prefix, yet its level is WARNING; the optional-jar case, D0057, is only
	 * DEBUG.
	 */
	public static final MessageLiteral SOME_JARS_NOT_FOUND = new MessageLiteral("BLIB_W0028", BridgeLibLiterals.SOME_JARS_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DBG_EXTRA_PLUGIN_MAYBE_NEEDED = new MessageLiteral("BLIB_D0029", BridgeLibLiterals.DBG_EXTRA_PLUGIN_MAYBE_NEEDED, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_EXTRA_PLUGIN_NOT_FOUND = new MessageLiteral("BLIB_D0030", BridgeLibLiterals.DBG_EXTRA_PLUGIN_NOT_FOUND, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * The three manifest messages mix levels: a missing manifest and a missing property are
	 * warnings, while a parse failure is an ERROR whose name uses ERROR_ rather than ERR_.
	 */
	public static final MessageLiteral NO_MANIFEST = new MessageLiteral("BLIB_W0031", BridgeLibLiterals.NO_MANIFEST, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral ERROR_PARSING_MANIFEST = new MessageLiteral("BLIB_E0032", BridgeLibLiterals.ERROR_PARSING_MANIFEST, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MANIFEST_IS_MISSING_PROPERTY = new MessageLiteral("BLIB_W0033", BridgeLibLiterals.MANIFEST_IS_MISSING_PROPERTY, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The STATUS entries are S0034, S0035, S0041 and S0049.
	 */
	public static final MessageLiteral STS_PARSING_VIEWS = new MessageLiteral("BLIB_S0034", BridgeLibLiterals.STS_PARSING_VIEWS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_PARSING_PROCEDURES = new MessageLiteral("BLIB_S0035", BridgeLibLiterals.STS_PARSING_PROCEDURES, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral WRN_VIEW_CANNOT_FIND_SOURCE = new MessageLiteral("BLIB_W0036", BridgeLibLiterals.WRN_VIEW_CANNOT_FIND_SOURCE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DBG_ERROR_COPYING_FILE = new MessageLiteral("BLIB_D0037", BridgeLibLiterals.DBG_ERROR_COPYING_FILE, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Both build-version messages are DEBUG, even though their names lack the DBG_ prefix.
	 */
	public static final MessageLiteral MITI_COMPONENT_EMPTY_BUILD_VERSION = new MessageLiteral("BLIB_D0038", BridgeLibLiterals.MITI_COMPONENT_EMPTY_BUILD_VERSION, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral MITI_COMPONENT_BUILD_VERSION = new MessageLiteral("BLIB_D0039", BridgeLibLiterals.MITI_COMPONENT_BUILD_VERSION, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Reporting a duplicate column name (W0040) and renaming one (W0048) are both warnings.
	 */
	public static final MessageLiteral WRN_DUPLICATE_COLUMN_NAME = new MessageLiteral("BLIB_W0040", BridgeLibLiterals.WRN_DUPLICATE_COLUMN_NAME, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral STS_TASKS_PROGRESS_INDICATOR = new MessageLiteral("BLIB_S0041", BridgeLibLiterals.STS_TASKS_PROGRESS_INDICATOR, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral DBG_PROCESSING_REPORT_FIELDS = new MessageLiteral("BLIB_D0042", BridgeLibLiterals.DBG_PROCESSING_REPORT_FIELDS, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Of the three worker-thread messages, only the invalid case is a WARNING; the count and the
	 * automatic choice are INFO.
	 */
	public static final MessageLiteral INVALID_WORKER_THREADS = new MessageLiteral("BLIB_W0043", BridgeLibLiterals.INVALID_WORKER_THREADS, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral NUM_WORKER_THREADS = new MessageLiteral("BLIB_I0044", BridgeLibLiterals.NUM_WORKER_THREADS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral AUTO_WORKER_THREADS = new MessageLiteral("BLIB_I0045", BridgeLibLiterals.AUTO_WORKER_THREADS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral DBG_ERROR_FILE_IS_DIR = new MessageLiteral("BLIB_D0046", BridgeLibLiterals.DBG_ERROR_FILE_IS_DIR, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Removing an invalid object is a WARNING, not an ERROR.
	 */
	public static final MessageLiteral WRN_REMOVING_INVALID_OBJECT = new MessageLiteral("BLIB_W0047", BridgeLibLiterals.WRN_REMOVING_INVALID_OBJECT, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_RENAMING_DUPLICATE_COLUMN_NAME = new MessageLiteral("BLIB_W0048", BridgeLibLiterals.WRN_RENAMING_DUPLICATE_COLUMN_NAME, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral STS_LOADING_JARS = new MessageLiteral("BLIB_S0049", BridgeLibLiterals.STS_LOADING_JARS, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Failing to open a parameters file is an ERROR, while the variable-loading message that
	 * follows is INFO.
	 */
	public static final MessageLiteral ERR_CANT_OPEN_PARAMETERS_FILE = new MessageLiteral("BLIB_E0050", BridgeLibLiterals.ERR_CANT_OPEN_PARAMETERS_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_LOADING_VARS = new MessageLiteral("BLIB_I0051", BridgeLibLiterals.MSG_LOADING_VARS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral DBG_PARSING_PROCEDURE = new MessageLiteral("BLIB_D0052", BridgeLibLiterals.DBG_PARSING_PROCEDURE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERR_CANNOT_PARSE_EXPRESSION = new MessageLiteral("BLIB_E0053", BridgeLibLiterals.ERR_CANNOT_PARSE_EXPRESSION, MessageLiteral.MessageLevel.ERROR);
	/**
	 * The standard-output and standard-error messages, 0054 and 0055, both have the INFO level.
	 */
	public static final MessageLiteral MSG_PROCESS_STDOUT = new MessageLiteral("BLIB_I0054", BridgeLibLiterals.MSG_PROCESS_STDOUT, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_PROCESS_STDERR = new MessageLiteral("BLIB_I0055", BridgeLibLiterals.MSG_PROCESS_STDERR, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral DBG_ERROR_DOWNLOADING_FROM_URL = new MessageLiteral("BLIB_D0056", BridgeLibLiterals.DBG_ERROR_DOWNLOADING_FROM_URL, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_OPTIONAL_JAR_NOT_FOUND = new MessageLiteral("BLIB_D0057", BridgeLibLiterals.DBG_OPTIONAL_JAR_NOT_FOUND, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * The lookups of a feature and of a view feature by position both have the WARNING level,
	 * W0058 and W0059.
	 */
	public static final MessageLiteral WRN_CANNOT_FIND_FEATURE_BY_POSITION = new MessageLiteral("BLIB_W0058", BridgeLibLiterals.WRN_CANNOT_FIND_FEATURE_BY_POSITION, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION = new MessageLiteral("BLIB_W0059", BridgeLibLiterals.WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DBG_ERROR_REMOVE_INVALID_CHARS = new MessageLiteral("BLIB_D0060", BridgeLibLiterals.DBG_ERROR_REMOVE_INVALID_CHARS, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ATTRIBUTE_NO_NAME_OP = new MessageLiteral("BLIB_D0061", BridgeLibLiterals.DBG_ATTRIBUTE_NO_NAME_OP, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral WRN_FAILED_TO_APPLY_DATATYPE = new MessageLiteral("BLIB_W0062", BridgeLibLiterals.WRN_FAILED_TO_APPLY_DATATYPE, MessageLiteral.MessageLevel.WARNING);
	/**
	 * These are the last two ERROR codes; W0065 after them closes the list, so the next free
	 * number is 0066.
	 */
	public static final MessageLiteral ERR_OPERATION_FAILED = new MessageLiteral("BLIB_E0063", BridgeLibLiterals.ERR_OPERATION_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_FILE_DIRECTORY_COLLISION = new MessageLiteral("BLIB_E0064", BridgeLibLiterals.ERR_FILE_DIRECTORY_COLLISION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WRN_MISSING_FONTS = new MessageLiteral("BLIB_W0065", BridgeLibLiterals.WRN_MISSING_FONTS, MessageLiteral.MessageLevel.WARNING);
}
