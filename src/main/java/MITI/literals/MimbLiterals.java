/*
 * Defines the texts that the command-line tool uses for its errors, status lines, debug traces and
 * option help. Each constant binds an identifier, which is the field name in lower case, to a
 * pattern with numbered placeholders. Every constant is created through the single private
 * instance COLLECTION, so that field must be initialized before any of them. The patterns follow
 * the MessageFormat style: an argument index may appear out of order, sit right next to another,
 * or carry a format such as number.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MimbLiterals extends TextLiteralCollection
{
	/**
	 * The constructor is private, so the COLLECTION field holds the only instance this class
	 * creates.
	 */
	private MimbLiterals()
	{
		super("Mimb");
	}

	/**
	 * This field has to precede the constants, because COLLECTION.new on a null outer instance
	 * throws NullPointerException while the class is initializing.
	 */
	private static TextLiteralCollection COLLECTION = new MimbLiterals();

	/**
	 * The pattern is only {0}, so the whole text comes from the single argument.
	 */
	public static final TextLiteral GENERAL_ERROR = COLLECTION.new TextLiteral("general_error", "{0}");
	public static final TextLiteral TOOL_UNEXPECTED_ERROR = COLLECTION.new TextLiteral("tool_unexpected_error", "Unexpected error in {0}.");
	public static final TextLiteral TOOL_FAILED = COLLECTION.new TextLiteral("tool_failed", "MIMB failed: {0}");
	public static final TextLiteral TOOL_CANNOT_OPEN_LOG_FILE = COLLECTION.new TextLiteral("tool_cannot_open_log_file", "Cannot open log file '{0}'.");
	public static final TextLiteral TOOL_CANNOT_OPEN_REPLY_FILE = COLLECTION.new TextLiteral("tool_cannot_open_reply_file", "Cannot open reply file '{0}'.");
	public static final TextLiteral TOOL_IMPORT_TOOL_NOT_SUPPORTED = COLLECTION.new TextLiteral("tool_import_tool_not_supported", "Import bridge '{0}' is not supported.");
	public static final TextLiteral TOOL_EXPORT_TOOL_NOT_SUPPORTED = COLLECTION.new TextLiteral("tool_export_tool_not_supported", "Export bridge '{0}' is not supported.");
	public static final TextLiteral BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM = COLLECTION.new TextLiteral("bridge_not_available_for_operating_system", "Bridge '{0}' is not available on operating system '{1}'.");
	/**
	 * The second argument is printed after the colon, directly following the quoted bridge name.
	 */
	public static final TextLiteral TOOL_CANNOT_GET_SPECS = COLLECTION.new TextLiteral("tool_cannot_get_specs", "Cannot get the specification of bridge '{0}': {1}");
	public static final TextLiteral TOOL_CANNOT_GET_OPTS = COLLECTION.new TextLiteral("tool_cannot_get_opts", "Cannot get the options of bridge '{0}': {1}");
	public static final TextLiteral TOOL_MISSING_USER_NAME = COLLECTION.new TextLiteral("tool_missing_user_name", "A user name is required.");

	/**
	 * The setting name in this pattern is literal text, not a placeholder, so only {0} varies.
	 */
	public static final TextLiteral WRN_KEPT_TEMP_EXPORT_FILES = COLLECTION.new TextLiteral("wrn_kept_temp_export_files", "Temporary files were kept in '{0}' because MITI_KEEP_MIMB_TEMP_FILES is ON.");

	public static final TextLiteral TOOL_USER_INFO = COLLECTION.new TextLiteral("tool_user_info", "Running as {0} for user '{1}'.");
	public static final TextLiteral TOOL_HARDWARE_INFO = COLLECTION.new TextLiteral("tool_hardware_info", "Hardware: processor {0}, {1}, memory {2}.");
	/**
	 * This pattern takes five arguments. {3} and {4} are joined with no space, so any separator
	 * before the fifth value must be part of that value.
	 */
	public static final TextLiteral TOOL_SOFTWARE_INFO = COLLECTION.new TextLiteral("tool_software_info", "Operating system: {0} {1} ({2}), host name: {3}{4}");
	public static final TextLiteral TOOL_ENCODING_INFO = COLLECTION.new TextLiteral("tool_encoding_info", "Default encoding: {0}");
	public static final TextLiteral TOOL_DATA_DIRECTORY = COLLECTION.new TextLiteral("tool_data_directory", "Data directory: {0}");
	public static final TextLiteral TOOL_IMPORT_BRIDGE = COLLECTION.new TextLiteral("tool_import_bridge", "Import bridge: {0} {1}");
	public static final TextLiteral TOOL_EXPORT_BRIDGE = COLLECTION.new TextLiteral("tool_export_bridge", "Export bridge: {0} {1}");
	/**
	 * Both specification texts take four arguments in the same order; only the leading word
	 * differs.
	 */
	public static final TextLiteral TOOL_IMPORT_SPECIFICATION = COLLECTION.new TextLiteral("tool_import_specification", "Import from vendor: {0}, tool: {1}, version(s): {2}, web site: {3}");
	public static final TextLiteral TOOL_EXPORT_SPECIFICATION = COLLECTION.new TextLiteral("tool_export_specification", "Export to vendor: {0}, tool: {1}, version(s): {2}, web site: {3}");
	/**
	 * The arguments are used out of order: {1} is printed first, {0} second, and {2} right after
	 * {0} with no separator. For example, the arguments (M, B, S) give "Import bridge name: B.
	 * Methodology: MS".
	 */
	public static final TextLiteral TOOL_MODEL_IMPORT = COLLECTION.new TextLiteral("tool_model_import", "Import bridge name: {1}. Methodology: {0}{2}");
	/**
	 * This pattern has the same argument layout as TOOL_MODEL_IMPORT: {1} comes first and {2} is
	 * glued to {0}.
	 */
	public static final TextLiteral TOOL_MODEL_EXPORT = COLLECTION.new TextLiteral("tool_model_export", "Export bridge name: {1}. Methodology: {0}{2}");
	public static final TextLiteral TOOL_MODEL_IMPORTED = COLLECTION.new TextLiteral("tool_model_imported", "Model imported on {0}.");
	public static final TextLiteral TOOL_MODEL_EXPORTED = COLLECTION.new TextLiteral("tool_model_exported", "Model exported on {0}.");
	public static final TextLiteral TOOL_DOWNLOADED_DRIVERS = COLLECTION.new TextLiteral("tool_downloaded_drivers", "Drivers were downloaded to '{0}'.");
	/**
	 * This pattern takes seven arguments, {0} to {6}, one count per category in the order the text
	 * lists them.
	 */
	public static final TextLiteral TOOL_MODEL_STATS = COLLECTION.new TextLiteral("tool_model_stats", "Model statistics: {0} model(s), {1} package(s), {2} diagram(s), {3} classifier(s), {4} feature(s), {5} relationship(s), {6} derived type(s).");
	/**
	 * This pattern takes nine arguments, {0} to {8}.
	 */
	public static final TextLiteral TOOL_MODEL_REL_STATS = COLLECTION.new TextLiteral("tool_model_rel_stats", "Relational statistics: {0} database(s), {1} schema(s), {2} table(s), {3} view(s), {4} column(s), {5} key(s), {6} index(es), {7} synonym(s), {8} stored procedure(s).");
	/**
	 * This pattern takes five arguments, {0} to {4}.
	 */
	public static final TextLiteral TOOL_MODEL_ETL_STATS = COLLECTION.new TextLiteral("tool_model_etl_stats", "Data integration statistics: {0} model(s), {1} transformation(s), {2} data set(s), {3} classifier map(s), {4} feature map(s).");
	/**
	 * This pattern takes ten arguments, {0} to {9}. The last index has two digits, which the
	 * placeholder syntax allows.
	 */
	public static final TextLiteral TOOL_MODEL_OLAP_STATS = COLLECTION.new TextLiteral("tool_model_olap_stats", "OLAP statistics: {0} OLAP schema(s), {1} cube(s), {2} dimension(s), {3} dimension attribute(s), {4} measure(s), {5} level(s), {6} join(s), {7} hierarchy(ies), {8} filter(s), {9} business view(s).");
	/**
	 * This pattern takes three arguments, {0} to {2}.
	 */
	public static final TextLiteral TOOL_MODEL_REPORT_STATS = COLLECTION.new TextLiteral("tool_model_report_stats", "Report statistics: {0} report(s), {1} report page(s), {2} report chart(s).");
	/**
	 * This pattern and the three after it take no arguments, so they print exactly as written.
	 */
	public static final TextLiteral BRIDGE_INFORMATION = COLLECTION.new TextLiteral("bridge_information", "Bridge information:");
	public static final TextLiteral BRIDGE_DISCLAIMER = COLLECTION.new TextLiteral("bridge_disclaimer", "This bridge needs third-party drivers that are not shipped with the product.");
	public static final TextLiteral MAVEN_DOWNLOAD_DISCLAIMER = COLLECTION.new TextLiteral("maven_download_disclaimer", "The drivers are downloaded from the Maven repository when needed, which requires access to the internet.");
	public static final TextLiteral BRIDGE_DOCUMENTATION = COLLECTION.new TextLiteral("bridge_documentation", "Bridge documentation:");

	/**
	 * The texts of the DBG_MIMB_ constants, taken in the order they are declared, name the request
	 * stages: options processed, request parsed, validating, license check, ready, executed, reply
	 * printed.
	 */
	public static final TextLiteral DBG_MIMB_COMMAND_LINE_OPTIONS_PROCESSED = COLLECTION.new TextLiteral("dbg_mimb_command_line_options_processed", "Command line options processed.");
	public static final TextLiteral DBG_MIMB_REQUEST_PARSED = COLLECTION.new TextLiteral("dbg_mimb_request_parsed", "Request parsed.");
	public static final TextLiteral DBG_MIMB_VALIDATING_REQUEST = COLLECTION.new TextLiteral("dbg_mimb_validating_request", "Validating the request...");
	public static final TextLiteral DBG_MIMB_CHECKING_LICENSE = COLLECTION.new TextLiteral("dbg_mimb_checking_license", "Checking the license...");
	public static final TextLiteral DBG_MIMB_IS_READY_TO_EXECUTE = COLLECTION.new TextLiteral("dbg_mimb_is_ready_to_execute", "Ready to execute the request.");
	public static final TextLiteral DBG_MIMB_EXECUTED = COLLECTION.new TextLiteral("dbg_mimb_executed", "Request executed.");
	public static final TextLiteral DBG_MIMB_PRINTED_REPLY = COLLECTION.new TextLiteral("dbg_mimb_printed_reply", "Reply printed.");
	/**
	 * The test-method and run-method texts take no arguments.
	 */
	public static final TextLiteral CALLING_TEST_METHOD = COLLECTION.new TextLiteral("calling_test_method", "Calling the bridge test method.");
	public static final TextLiteral CALLING_RUN_METHOD = COLLECTION.new TextLiteral("calling_run_method", "Calling the bridge run method.");
	public static final TextLiteral DBG_NO_CONVERTER = COLLECTION.new TextLiteral("dbg_no_converter", "No model converter is needed for this export bridge.");
	public static final TextLiteral DBG_CREATED_TMP_DIR = COLLECTION.new TextLiteral("dbg_created_tmp_dir", "Created temporary directory '{0}'.");
	public static final TextLiteral DBG_REMOVING_TMP_DIR = COLLECTION.new TextLiteral("dbg_removing_tmp_dir", "Removing temporary directory '{0}'.");
	/**
	 * This pattern takes two arguments: the quoted {0} is the path being moved and {1} is where it
	 * goes.
	 */
	public static final TextLiteral DBG_MOVING_FILES = COLLECTION.new TextLiteral("dbg_moving_files", "Moving '{0}' to '{1}'.");
	public static final TextLiteral DBG_HOSTID = COLLECTION.new TextLiteral("dbg_hostid", "Host ID: {0}");
	public static final TextLiteral DBG_MAC_ADDRESS = COLLECTION.new TextLiteral("dbg_mac_address", "MAC address: {0}");
	public static final TextLiteral OEM_CODE = COLLECTION.new TextLiteral("oem_code", "OEM code: {0}");
	public static final TextLiteral LOG_LEVEL = COLLECTION.new TextLiteral("log_level", "Log level set to {0}.");
	/**
	 * {0,number,#} formats the argument as a whole number with no grouping separators, so 12345
	 * prints as 12345, not 12,345.
	 */
	public static final TextLiteral MSG_PID = COLLECTION.new TextLiteral("msg_pid", "Process ID: {0,number,#}");

	/**
	 * The suffixes of the PARAM_DESCR_ constants match the letters the help texts use to refer to
	 * one another. For example, PARAM_DESCR_Y mentions -r, which PARAM_DESCR_R describes. A text
	 * that names another option needs updating if that letter changes.
	 */
	public static final TextLiteral PARAM_DESCR_L = COLLECTION.new TextLiteral("param_descr_l", "Log file to write the log messages to (default: standard error).");
	/**
	 * The word stdin here is literal text the user types, not a placeholder; list and specs below
	 * work the same way.
	 */
	public static final TextLiteral PARAM_DESCR_R = COLLECTION.new TextLiteral("param_descr_r", "MIMB request XML file to execute, or stdin to read the request from standard input.");
	public static final TextLiteral PARAM_DESCR_Y = COLLECTION.new TextLiteral("param_descr_y", "Reply XML file for the request given with -r (default: STDOUT).");
	public static final TextLiteral PARAM_DESCR_I = COLLECTION.new TextLiteral("param_descr_i", "Import bridge ID (list to list the import bridges).");
	public static final TextLiteral PARAM_DESCR_E = COLLECTION.new TextLiteral("param_descr_e", "Export bridge ID (list to list the export bridges).");
	public static final TextLiteral PARAM_DESCR_F = COLLECTION.new TextLiteral("param_descr_f", "File or directory to import from (specs to print the specification of the import bridge).");
	public static final TextLiteral PARAM_DESCR_T = COLLECTION.new TextLiteral("param_descr_t", "File or directory to export to (specs to print the specification of the export bridge).");
	public static final TextLiteral PARAM_DESCR_O = COLLECTION.new TextLiteral("param_descr_o", "Import bridge option as name=value (repeatable).");
	public static final TextLiteral PARAM_DESCR_P = COLLECTION.new TextLiteral("param_descr_p", "Export bridge option as name=value (repeatable).");
	/**
	 * The numeric levels 0, 1 and 2 in this text correspond, by wording, to the NONE, BASIC and
	 * ADVANCED levels listed in PARAM_DESCR_V.
	 */
	public static final TextLiteral PARAM_DESCR_C = COLLECTION.new TextLiteral("param_descr_c", "Model consistency check level: 0 = none, 1 = basic, 2 = advanced (ignored if -v is given).");
	public static final TextLiteral PARAM_DESCR_V = COLLECTION.new TextLiteral("param_descr_v", "Model validation level: ADVANCED, BASIC or NONE.");
	public static final TextLiteral PARAM_DESCR_X = COLLECTION.new TextLiteral("param_descr_x", "Print the process ID (PID) of the MIMB process.");
	public static final TextLiteral PARAM_DESCR_M = COLLECTION.new TextLiteral("param_descr_m", "File to write the metamodel mapping between the import and export bridges to.");
	public static final TextLiteral PARAM_DESCR_J = COLLECTION.new TextLiteral("param_descr_j", "Join type of the metamodel mapping (used with -m).");
	/**
	 * This text has no placeholders; the -i it names is the option described by PARAM_DESCR_I.
	 */
	public static final TextLiteral PARAM_DESCR_D = COLLECTION.new TextLiteral("param_descr_d", "Download the third-party drivers of the import bridge given with -i, or of all bridges, and zip them into a patch file.");
}
