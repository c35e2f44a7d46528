/*
 * Declares the MBCM message entries of the MIRModelBridge group, the longest catalog in this
 * package, with 44 entries. Each field is a MessageLiteral made of an id, the ModelBridgeLiterals
 * constant of the same name and a level. Ids run from MBCM_I0001 to MBCM_E0044 in declaration
 * order. One number sequence is shared by all levels, and the letter in each id matches its level
 * argument. The same group name is returned by prefix() here as in the DTLIB, JBDG and MBCCH
 * catalogs.
 */
package MITI.messages.MIRModelBridge;

import MITI.literals.ModelBridgeLiterals;
import MITI.util.text.MessageLiteral;

public class MBCM
{
	private static final String PREFIX = "MIRModelBridge";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	/**
	 * The two title entries open the list as INFO 0001 and 0002, ahead of the parameter
	 * descriptions.
	 */
	public static final MessageLiteral TITLE1 = new MessageLiteral("MBCM_I0001", ModelBridgeLiterals.TITLE1, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral TITLE2 = new MessageLiteral("MBCM_I0002", ModelBridgeLiterals.TITLE2, MessageLiteral.MessageLevel.INFO);
	/**
	 * PARAM_DESCR_C through PARAM_DESCR_X form an unbroken INFO run from 0003 to 0010. The MIMB
	 * catalog declares fields with some of the same names (C, V, O, R, F, X), but those carry MIMB
	 * ids, so a caller must qualify them with the class name to pick the right one.
	 */
	public static final MessageLiteral PARAM_DESCR_C = new MessageLiteral("MBCM_I0003", ModelBridgeLiterals.PARAM_DESCR_C, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_V = new MessageLiteral("MBCM_I0004", ModelBridgeLiterals.PARAM_DESCR_V, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_RC = new MessageLiteral("MBCM_I0005", ModelBridgeLiterals.PARAM_DESCR_RC, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_O = new MessageLiteral("MBCM_I0006", ModelBridgeLiterals.PARAM_DESCR_O, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_R = new MessageLiteral("MBCM_I0007", ModelBridgeLiterals.PARAM_DESCR_R, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_F = new MessageLiteral("MBCM_I0008", ModelBridgeLiterals.PARAM_DESCR_F, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_B = new MessageLiteral("MBCM_I0009", ModelBridgeLiterals.PARAM_DESCR_B, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral PARAM_DESCR_X = new MessageLiteral("MBCM_I0010", ModelBridgeLiterals.PARAM_DESCR_X, MessageLiteral.MessageLevel.INFO);
	/**
	 * From here the levels mix within one sequence, and the number never restarts per level. For
	 * example, E0011 directly follows I0010.
	 */
	public static final MessageLiteral MISSING_REQUIRED_OPTION = new MessageLiteral("MBCM_E0011", ModelBridgeLiterals.MISSING_REQUIRED_OPTION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral EMPTY_MIMB_RESPONSE = new MessageLiteral("MBCM_E0012", ModelBridgeLiterals.EMPTY_MIMB_RESPONSE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MINIMUM_JAVA_VERSION_ERROR = new MessageLiteral("MBCM_E0013", ModelBridgeLiterals.MINIMUM_JAVA_VERSION_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MODEL_BRIDGE_CONFIGURATION_FILE_INVALID = new MessageLiteral("MBCM_E0014", ModelBridgeLiterals.MODEL_BRIDGE_CONFIGURATION_FILE_INVALID, MessageLiteral.MessageLevel.ERROR);
	/**
	 * DEBUG entries are scattered through the list rather than grouped: D0015 and D0016 here, and
	 * D0030 further down.
	 */
	public static final MessageLiteral MIMB_COMMAND = new MessageLiteral("MBCM_D0015", ModelBridgeLiterals.MIMB_COMMAND, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ENVIRONMENT_VARIABLE = new MessageLiteral("MBCM_D0016", ModelBridgeLiterals.ENVIRONMENT_VARIABLE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral EMPTY_MIMB_RESPONSE_WITH_STDOUT = new MessageLiteral("MBCM_E0017", ModelBridgeLiterals.EMPTY_MIMB_RESPONSE_WITH_STDOUT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral COULD_NOT_LOAD_JAVA_CLASS = new MessageLiteral("MBCM_E0018", ModelBridgeLiterals.COULD_NOT_LOAD_JAVA_CLASS, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MIR_EXCEPTION_IN_JAVA_BRIDGE = new MessageLiteral("MBCM_E0019", ModelBridgeLiterals.MIR_EXCEPTION_IN_JAVA_BRIDGE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_WRONG_MIMB_HOME_DIR = new MessageLiteral("MBCM_E0020", ModelBridgeLiterals.ERR_WRONG_MIMB_HOME_DIR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANNOT_READ_CONFIG_FILE = new MessageLiteral("MBCM_E0021", ModelBridgeLiterals.ERR_CANNOT_READ_CONFIG_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANNOT_PARSE_CONFIG_FILE = new MessageLiteral("MBCM_E0022", ModelBridgeLiterals.ERR_CANNOT_PARSE_CONFIG_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral UNSUPPORTED_DATE_FORMAT = new MessageLiteral("MBCM_E0023", ModelBridgeLiterals.UNSUPPORTED_DATE_FORMAT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral UNSUPPORTED_BRIDGE_OPERATION = new MessageLiteral("MBCM_E0024", ModelBridgeLiterals.UNSUPPORTED_BRIDGE_OPERATION, MessageLiteral.MessageLevel.ERROR);
	/**
	 * This INFO entry sits at I0025 between two errors, which shows that numbering follows
	 * declaration order, not level.
	 */
	public static final MessageLiteral MSG_STARTING_JVM = new MessageLiteral("MBCM_I0025", ModelBridgeLiterals.MSG_STARTING_JVM, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral INVALID_PARAM_FORMAT = new MessageLiteral("MBCM_E0026", ModelBridgeLiterals.INVALID_PARAM_FORMAT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_MISSING_REQUIRED_PARAMETER = new MessageLiteral("MBCM_E0027", ModelBridgeLiterals.ERR_MISSING_REQUIRED_PARAMETER, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_VALIDATION_ERROR = new MessageLiteral("MBCM_E0028", ModelBridgeLiterals.ERR_VALIDATION_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_BAD_PID = new MessageLiteral("MBCM_E0029", ModelBridgeLiterals.ERR_BAD_PID, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral DBG_LOADING_JAVA_BRIDGE_CLASS = new MessageLiteral("MBCM_D0030", ModelBridgeLiterals.DBG_LOADING_JAVA_BRIDGE_CLASS, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERR_MIMB_EXE = new MessageLiteral("MBCM_E0031", ModelBridgeLiterals.ERR_MIMB_EXE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_MIMB_SIGTERM = new MessageLiteral("MBCM_E0032", ModelBridgeLiterals.ERR_MIMB_SIGTERM, MessageLiteral.MessageLevel.ERROR);
	/**
	 * The three Maven entries take 0033 to 0035: one INFO followed by two ERROR.
	 */
	public static final MessageLiteral MSG_MAVEN_DOWNLOADING_FILE = new MessageLiteral("MBCM_I0033", ModelBridgeLiterals.MSG_MAVEN_DOWNLOADING_FILE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_MAVEN_DOWNLOADING_FILE_ERROR = new MessageLiteral("MBCM_E0034", ModelBridgeLiterals.MSG_MAVEN_DOWNLOADING_FILE_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_MAVEN_REPOSITORY_ACCESS_ERROR = new MessageLiteral("MBCM_E0035", ModelBridgeLiterals.MSG_MAVEN_REPOSITORY_ACCESS_ERROR, MessageLiteral.MessageLevel.ERROR);
	/**
	 * The script entries take 0036 to 0043 with levels I, I, I, E, E, E, E, I. Each letter agrees
	 * with its level argument, so moving any of them to another level means editing both.
	 */
	public static final MessageLiteral STARTING_SCRIPT = new MessageLiteral("MBCM_I0036", ModelBridgeLiterals.STARTING_SCRIPT, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral SCRIPT_EXIT_CODE = new MessageLiteral("MBCM_I0037", ModelBridgeLiterals.SCRIPT_EXIT_CODE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral SCRIPT_MESSAGE = new MessageLiteral("MBCM_I0038", ModelBridgeLiterals.SCRIPT_MESSAGE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral SCRIPT_ERROR = new MessageLiteral("MBCM_E0039", ModelBridgeLiterals.SCRIPT_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral SCRIPT_FAILED = new MessageLiteral("MBCM_E0040", ModelBridgeLiterals.SCRIPT_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral UNSUPPORTED_SCRIPT_EXTENSION = new MessageLiteral("MBCM_E0041", ModelBridgeLiterals.UNSUPPORTED_SCRIPT_EXTENSION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral UNSUPPORTED_SCRIPT_PATH = new MessageLiteral("MBCM_E0042", ModelBridgeLiterals.UNSUPPORTED_SCRIPT_PATH, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral SCRIPT_NOT_FOUND = new MessageLiteral("MBCM_I0043", ModelBridgeLiterals.SCRIPT_NOT_FOUND, MessageLiteral.MessageLevel.INFO);
	/**
	 * Highest number in use is 0044, so a new MBCM entry would be 0045, with a matching constant
	 * added to ModelBridgeLiterals.
	 */
	public static final MessageLiteral ERR_MIMB_OOM = new MessageLiteral("MBCM_E0044", ModelBridgeLiterals.ERR_MIMB_OOM, MessageLiteral.MessageLevel.ERROR);
}
