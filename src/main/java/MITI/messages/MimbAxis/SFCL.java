/*
 * Turns each MimbAxis text literal into a MessageLiteral by giving it a message code and a
 * severity level. Touching any constant first initializes MimbAxisLiterals, so the referenced text
 * literals exist by then. In every code the letter after "SFCL_" matches the level passed: E for
 * ERROR, S for STATUS, D for DEBUG, W for WARNING. The numeric part differs across all constants,
 * running from 0004 to 0029 with a gap between 0006 and 0016. prefix() returns the same name that
 * MimbAxisLiterals gives its collection.
 */
package MITI.messages.MimbAxis;

import MITI.literals.MimbAxisLiterals;
import MITI.util.text.MessageLiteral;

public class SFCL
{
	/**
	 * Holds the same string MimbAxisLiterals passes to its collection constructor, so both refer
	 * to one name.
	 */
	private static final String PREFIX = "MimbAxis";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	/**
	 * The first three codes, E0004 to E0006, cover checks on a local path or encoding before any
	 * transfer.
	 */
	public static final MessageLiteral SOURCE_PATH_DOESNT_EXIST = new MessageLiteral("SFCL_E0004", MimbAxisLiterals.SOURCE_PATH_DOESNT_EXIST, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral SOURCE_PATH_ISNT_DIR = new MessageLiteral("SFCL_E0005", MimbAxisLiterals.SOURCE_PATH_ISNT_DIR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral UNSUPPORTED_ENCODING = new MessageLiteral("SFCL_E0006", MimbAxisLiterals.UNSUPPORTED_ENCODING, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Codes S0016 to S0021 are progress messages at STATUS level; a new code here must keep the
	 * letter in step with the level argument.
	 */
	public static final MessageLiteral UPLOADING_FILE = new MessageLiteral("SFCL_S0016", MimbAxisLiterals.UPLOADING_FILE, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral UPLOADING_DIRECTORY = new MessageLiteral("SFCL_S0017", MimbAxisLiterals.UPLOADING_DIRECTORY, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral DOWNLOADING_FILE = new MessageLiteral("SFCL_S0018", MimbAxisLiterals.DOWNLOADING_FILE, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral DOWNLOADING_DIRECTORY = new MessageLiteral("SFCL_S0019", MimbAxisLiterals.DOWNLOADING_DIRECTORY, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral UPLOADING_COMPLETED = new MessageLiteral("SFCL_S0020", MimbAxisLiterals.UPLOADING_COMPLETED, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral DOWNLOADING_COMPLETED = new MessageLiteral("SFCL_S0021", MimbAxisLiterals.DOWNLOADING_COMPLETED, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral DOWNLOADING_FAILED = new MessageLiteral("SFCL_E0022", MimbAxisLiterals.DOWNLOADING_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral DELETING_REMOTE_FILE_FAILED = new MessageLiteral("SFCL_E0023", MimbAxisLiterals.DELETING_REMOTE_FILE_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_UNSUPPORTED_MIMB_XML = new MessageLiteral("SFCL_E0024", MimbAxisLiterals.ERR_UNSUPPORTED_MIMB_XML, MessageLiteral.MessageLevel.ERROR);
	/**
	 * Debug messages use D with the running number, as D0025 here and D0028 below, so the number
	 * alone stays unique.
	 */
	public static final MessageLiteral DBG_ABORT_REQUESTED = new MessageLiteral("SFCL_D0025", MimbAxisLiterals.DBG_ABORT_REQUESTED, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERR_FAILED_TO_CREATE_TEMP_DIR = new MessageLiteral("SFCL_E0026", MimbAxisLiterals.ERR_FAILED_TO_CREATE_TEMP_DIR, MessageLiteral.MessageLevel.ERROR);
	/**
	 * The only WARNING entry, matching the literal's "Will attempt again" text, so its code uses
	 * W.
	 */
	public static final MessageLiteral WRN_FAILED_TO_EXECUTE_REQUEST = new MessageLiteral("SFCL_W0027", MimbAxisLiterals.WRN_FAILED_TO_EXECUTE_REQUEST, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral MSG_DELETING_REMOTE_FILE = new MessageLiteral("SFCL_D0028", MimbAxisLiterals.MSG_DELETING_REMOTE_FILE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERR_MIMB_REQUEST = new MessageLiteral("SFCL_E0029", MimbAxisLiterals.ERR_MIMB_REQUEST, MessageLiteral.MessageLevel.ERROR);
}
