/*
 * Defines the "MimbAxis" collection of text literals, each pairing a lookup key with default
 * English text, some holding one {0} slot. A single private instance, COLLECTION, is built first.
 * Each constant is then created as an inner-class object bound to it through COLLECTION.new.
 * Static fields initialize in textual order, so the collection must be declared above every
 * constant.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MimbAxisLiterals extends TextLiteralCollection
{
	/**
	 * Private, so the instance assigned to COLLECTION is the only one and every literal below
	 * belongs to the "MimbAxis" collection.
	 */
	private MimbAxisLiterals()
	{
		super("MimbAxis");
	}

	/**
	 * Moving this below the constants would leave it null while they are built, and each
	 * COLLECTION.new would then throw NullPointerException during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new MimbAxisLiterals();

	/**
	 * The first field of each pair is the key and the second is the default text; texts with {0}
	 * expect one argument, such as the offending path here.
	 */
	public static final TextLiteral SOURCE_PATH_DOESNT_EXIST = COLLECTION.new TextLiteral("source_path_doesnt_exist", "Source directory does not exist: {0}");
	public static final TextLiteral SOURCE_PATH_ISNT_DIR = COLLECTION.new TextLiteral("source_path_isnt_dir", "Source path is not a directory: {0}");
	public static final TextLiteral UNSUPPORTED_ENCODING = COLLECTION.new TextLiteral("unsupported_encoding", "Unsupported encoding type: {0}");

	/**
	 * The transfer texts below pair up: a start message for a file or a directory, then a matching
	 * completed or failed message.
	 */
	public static final TextLiteral UPLOADING_FILE = COLLECTION.new TextLiteral("uploading_file", "Uploading file \"{0}\" to remote MIMB server...");
	public static final TextLiteral UPLOADING_DIRECTORY = COLLECTION.new TextLiteral("uploading_directory", "Uploading directory \"{0}\" to remote MIMB server...");
	public static final TextLiteral DOWNLOADING_FILE = COLLECTION.new TextLiteral("downloading_file", "Downloading file \"{0}\" from remote MIMB server...");
	public static final TextLiteral DOWNLOADING_DIRECTORY = COLLECTION.new TextLiteral("downloading_directory", "Downloading directory \"{0}\" from remote MIMB server...");
	/**
	 * Unlike most entries here, the two completion texts carry no {0} slot and need no argument.
	 */
	public static final TextLiteral UPLOADING_COMPLETED = COLLECTION.new TextLiteral("uploading_completed", "Uploading completed.");
	public static final TextLiteral DOWNLOADING_COMPLETED = COLLECTION.new TextLiteral("downloading_completed", "Downloading completed.");
	public static final TextLiteral DOWNLOADING_FAILED = COLLECTION.new TextLiteral("downloading_failed", "Downloading failed: {0}");
	public static final TextLiteral DELETING_REMOTE_FILE_FAILED = COLLECTION.new TextLiteral("deleting_remote_file_failed", "Deleting temporary file or folder failed: {0}");
	public static final TextLiteral ERR_UNSUPPORTED_MIMB_XML  = COLLECTION.new TextLiteral("err_unsupported_mimb_xml", "Unsupported MIMB XML parameter.");
	public static final TextLiteral DBG_ABORT_REQUESTED = COLLECTION.new TextLiteral("dbg_abort_requested", "MIMB execution abort was requested.");
	public static final TextLiteral ERR_FAILED_TO_CREATE_TEMP_DIR = COLLECTION.new TextLiteral("err_failed_to_create_temp_dir", "Failed to create temporary directory: {0}");
	public static final TextLiteral WRN_FAILED_TO_EXECUTE_REQUEST = COLLECTION.new TextLiteral("wrn_failed_to_execute_request", "Failed to execute request: '{0}'. Will attempt again.");
	public static final TextLiteral MSG_DELETING_REMOTE_FILE = COLLECTION.new TextLiteral("msg_deleting_remote_file", "Deleting remote file or directory with handle '{0}'.");
	public static final TextLiteral ERR_MIMB_REQUEST = COLLECTION.new TextLiteral("err_mimb_request", "MIMB request failed with error {0}'.");
}
