/*
 * Defines the ModelBridge set of text literals: the class creates its single collection instance,
 * then binds each public constant to a lookup key and a default English text as an inner
 * TextLiteral of that instance. The texts cover boolean enum labels, the usage help for the bridge
 * execution tool, and messages for bridge, encoding, configuration, script, download and memory
 * failures. Many texts carry numbered placeholders such as {0} and {1}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ModelBridgeLiterals extends TextLiteralCollection {
   /**
    * Private, so the one instance built below is the only ModelBridgeLiterals; the string passed
    * up is the collection name.
    */
   private ModelBridgeLiterals(){ super("ModelBridge"); }
   /**
    * Must stay above every literal: static fields initialize in textual order, and a qualified
    * COLLECTION.new with a still-null outer instance throws NullPointerException, which fails
    * class initialization.
    */
   private static TextLiteralCollection COLLECTION = new ModelBridgeLiterals();

   /**
    * Each literal is an inner-class instance tied to COLLECTION; the first argument is a key
    * written as the constant name in lower case, the second the default text.
    */
   public static final TextLiteral BOOLEAN_ENUM_VALUE_FALSE = COLLECTION.new TextLiteral(
      "boolean_enum_value_false", "False");

   public static final TextLiteral BOOLEAN_ENUM_VALUE_TRUE = COLLECTION.new TextLiteral(
      "boolean_enum_value_true", "True");

   /**
    * TITLE1 and TITLE2 are the two heading lines of the usage help; the PARAM_DESCR_ literals that
    * follow describe one command-line option each.
    */
   public static final TextLiteral TITLE1 = COLLECTION.new TextLiteral(
      "title1", "MIMB Java bridges execution tool.");

   public static final TextLiteral TITLE2 = COLLECTION.new TextLiteral(
      "title2", "Use with options:");

   public static final TextLiteral PARAM_DESCR_C = COLLECTION.new TextLiteral(
      "param_descr_c", "Java bridge class name.");

   /**
    * Lists the three accepted validation levels; the braces here are plain text, not a
    * placeholder.
    */
   public static final TextLiteral PARAM_DESCR_V = COLLECTION.new TextLiteral(
      "param_descr_v", "Validation level: { ADVANCED | BASIC | NONE }");

   /**
    * The cache level is one of 0, 1 or 2: 0 keeps the cache, 1 resets only the XMI cache files, 2
    * resets all cache files.
    */
   public static final TextLiteral PARAM_DESCR_RC = COLLECTION.new TextLiteral(
      "param_descr_rc", "Reset MIMB cache level: { 0|1|2 } where 0 - keep the cache; 1 - reset XMI cahce files only; 2 - reset all cache files.");

   public static final TextLiteral PARAM_DESCR_O = COLLECTION.new TextLiteral(
      "param_descr_o", "Java bridge parameters.");

   public static final TextLiteral PARAM_DESCR_R = COLLECTION.new TextLiteral(
      "param_descr_r", "MIMB XML file to execute.");

   public static final TextLiteral PARAM_DESCR_F = COLLECTION.new TextLiteral(
      "param_descr_f", "MIR XML file to read or write.");

   public static final TextLiteral PARAM_DESCR_B = COLLECTION.new TextLiteral(
      "param_descr_b", "Bridge browsing parameter ID.");

   /**
    * Names the three accepted commands, again listed inside plain-text braces.
    */
   public static final TextLiteral PARAM_DESCR_X = COLLECTION.new TextLiteral(
      "param_descr_x", "Bridge execution command: { IMPORT | EXPORT | BROWSE }");

   public static final TextLiteral ETL_POST_PROCESSOR_OPTION_PPPD = COLLECTION.new TextLiteral(
      "etl_post_processor_option_pppd", "-pppd create the connections and connection data sets in DI/ETL design models. This feature should only be used when intending to export to another DI/ETL tool.");

   /**
    * Four lines joined with newline characters that state the script rules: in the bin directory,
    * a .bat or .sh extension, no parent-directory symbol in the path, and exit code 0 for success.
    * UNSUPPORTED_SCRIPT_EXTENSION, UNSUPPORTED_SCRIPT_PATH and SCRIPT_FAILED further down word the
    * failures of these rules.
    */
   public static final TextLiteral PRE_SCRIPT_OPTION = COLLECTION.new TextLiteral(
      "pre_script_option", "-prescript [cmd] - runs a script command before bridge execution. Example: -prescript \"script.bat\"\n" +
      "The script must be located in the bin directory, and have .bat or .sh extension.\n" +
      "The script path must not include any parent directory symbol (..)\n" +
      "The script should return exit code 0 to indicate success, or another value to indicate failure.");

   /**
    * Five help lines for the -v, -jre, -m and -j options; the doubled backslashes in the example
    * path are Java string escapes, so the text itself shows single backslashes.
    */
   public static final TextLiteral COMMON_MISC_OPTIONS = COLLECTION.new TextLiteral(
      "common_misc_options", "-v set environment variable(s) (e.g. -v var1=value -v var2=\"value with spaces\").\n" +
      "-jre {path to java executable} to specify a custom Java Runtime Environment. It could be an absolute path to javaw.exe on Windows or a link/script path on Linux.\n" +
      "for example: -jre \"c:\\Program Files\\Java\\jre1.8.0_211\\bin\\javaw.exe\"\n" +
      "-m the maximum Java memory size whole number (e.g. -m 4G or -m 2500M ).\n" +
      "-j the last option that is followed by Java command line options (e.g. -j -Dname=value -Xms1G).");


   /**
    * {0} is the option name; an escaped quote in a Java string literal is just an apostrophe.
    */
   public static final TextLiteral MISSING_REQUIRED_OPTION = COLLECTION.new TextLiteral(
      "missing_required_option", "Missing required bridge option \'{0}\'.");

   public static final TextLiteral EMPTY_MIMB_RESPONSE = COLLECTION.new TextLiteral(
      "empty_mimb_response", "MIMB response is empty.");

   /**
    * {0} is the detected Java version and {1} the required minimum.
    */
   public static final TextLiteral MINIMUM_JAVA_VERSION_ERROR = COLLECTION.new TextLiteral(
      "minimum_java_version_error", "The detected java version {0} is too old, version {1} is required at the minimum.");


   /* MODEL BRIDGE ERROR MESSAGES*/

   public static final TextLiteral MODEL_BRIDGE_NO_ERROR = COLLECTION.new TextLiteral(
      "model_bridge_no_error", "There was no error");
   /**
    * {0} names the library that could not be loaded.
    */
   public static final TextLiteral MODEL_BRIDGE_CANNOT_LOAD_DLL = COLLECTION.new TextLiteral(
      "model_bridge_cannot_load_dll", "Cannot load \'{0}\' or one of the libraries it depends on.");
   /**
    * {0} is the entry point name and {1} where it was looked up.
    */
   public static final TextLiteral MODEL_BRIDGE_CANNOT_FIND_ENTRY_POINT = COLLECTION.new TextLiteral(
      "model_bridge_cannot_find_entry_point", "Cannot find the \'{0}\' entry point for in the \'{1}\'");
   public static final TextLiteral MODEL_BRIDGE_CANNOT_OPEN_CONFIGURATION_FILE = COLLECTION.new TextLiteral(
      "model_bridge_cannot_open_configuration_file", "Cannot open the configuration file");
   public static final TextLiteral MODEL_BRIDGE_CONFIGURATION_FILE_INVALID = COLLECTION.new TextLiteral(
      "model_bridge_configuration_file_invalid", "Configuration file is invalid");
   /**
    * {0} identifies where the unexpected error was detected.
    */
   public static final TextLiteral BRIDGE_UNEXPECTED_ERROR = COLLECTION.new TextLiteral(
      "bridge_unexpected_error", "Unexpected application error detected in ({0})");

   /**
    * The three ICU_ messages concern encoding conversion: the first two report that conversion is
    * skipped, the third counts failures.
    */
   public static final TextLiteral ICU_CANNNOT_CREATE_CONVERTER = COLLECTION.new TextLiteral(
      "icu_cannnot_create_converter", "Cannot create converter for encoding \'{0}\'. No encoding conversion will be performed");

   public static final TextLiteral ICU_EQUIVALENT_CONVERTERS = COLLECTION.new TextLiteral(
      "icu_equivalent_converters", "Encodings are equivalent. No encoding conversion will be performed");

   /**
    * {0} is the failed count and {1} the total attempted, for example 3 conversion(s) out of 120
    * failed.
    */
   public static final TextLiteral ICU_CONVERSION_ERROR = COLLECTION.new TextLiteral(
      "icu_conversion_error", "{0} conversion(s) out of {1} failed. Check the input source model, and make sure the specified encoding option is correct");

   public static final TextLiteral MIMB_COMMAND = COLLECTION.new TextLiteral(
      "mimb_command", "MIMB command: {0}");

   /**
    * Renders as set NAME=VALUE, with {0} the variable name and {1} its value.
    */
   public static final TextLiteral ENVIRONMENT_VARIABLE = COLLECTION.new TextLiteral(
      "environment_variable", "set {0}={1}");

   /**
    * Variant of EMPTY_MIMB_RESPONSE that appends the captured STDOUT/STDERR text as {0} after a
    * newline.
    */
   public static final TextLiteral EMPTY_MIMB_RESPONSE_WITH_STDOUT = COLLECTION.new TextLiteral(
      "empty_mimb_response_with_stdout", "MIMB response is empty. STDOUT/STDERR output is:\n{0}");

   public static final TextLiteral COULD_NOT_LOAD_JAVA_CLASS = COLLECTION.new TextLiteral(
      "could_not_load_java_class", "Could not load java class \'{0}\'");

   /**
    * The text is the placeholder alone, so the whole message comes from its argument;
    * SCRIPT_MESSAGE and SCRIPT_ERROR below work the same way.
    */
   public static final TextLiteral MIR_EXCEPTION_IN_JAVA_BRIDGE = COLLECTION.new TextLiteral(
      "mir_exception_in_java_bridge", "{0}");

   public static final TextLiteral INVALID_BRIDGE_OPTION_ENUM_VALUE = COLLECTION.new TextLiteral(
      "invalid_bridge_option_enum_value", "Invalid enumerated value \'{0}\' for option \'{1}\'");

   /** MIMB bridge common error messages ************************************/

   public static final TextLiteral ERR_WRONG_MIMB_HOME_DIR  = COLLECTION.new TextLiteral(
      "err_wrong_mimb_home_dir", "MIMB home directory is not valid.");

   /**
    * {0} is the configuration file and {1} the reason; ERR_CANNOT_PARSE_CONFIG_FILE below has the
    * same two slots.
    */
   public static final TextLiteral ERR_CANNOT_READ_CONFIG_FILE  = COLLECTION.new TextLiteral(
      "err_cannot_read_config_file", "Cannot read configuration file \'{0}\': {1}");

   public static final TextLiteral ERR_CANNOT_PARSE_CONFIG_FILE  = COLLECTION.new TextLiteral(
      "err_cannot_parse_config_file", "Cannot parse configuration XML file \'{0}\': {1}");

   /**
    * {0} is the date text that was rejected and {1} the expected ISO 8601 pattern.
    */
   public static final TextLiteral UNSUPPORTED_DATE_FORMAT  = COLLECTION.new TextLiteral(
      "unsupported_date_format", "Date \'{0}\' format is not supported. Expecting ISO 8601 pattern \'{1}\'");

   public static final TextLiteral UNSUPPORTED_BRIDGE_OPERATION  = COLLECTION.new TextLiteral(
      "unsupported_bridge_operation", "The bridge {0} does not support this operation {1}");

   /**
    * Four slots: {0} what was started, {1} where, {2} what it used, and {3} the custom options.
    */
   public static final TextLiteral MSG_STARTING_JVM  = COLLECTION.new TextLiteral(
      "msg_starting_jvm", "Started {0} in \'{1}\' using {2}. Custom options: {3}");

   public static final TextLiteral INVALID_PARAM_FORMAT  = COLLECTION.new TextLiteral(
      "invalid_param_format", "Invalid parameter format: {0}");

   public static final TextLiteral ERR_MISSING_REQUIRED_PARAMETER  = COLLECTION.new TextLiteral(
      "err_missing_required_parameter", "Missing required parameter: {0}");

   public static final TextLiteral ERR_VALIDATION_ERROR = COLLECTION.new TextLiteral(
      "err_validation_error", "The imported model is not valid.");

   public static final TextLiteral ERR_IMPORT_ERROR = COLLECTION.new TextLiteral(
      "err_import_error", "The model could not be imported.");

   public static final TextLiteral ERR_BAD_PID = COLLECTION.new TextLiteral(
      "err_bad_pid", "Bad PID response: {0}");

   public static final TextLiteral DBG_LOADING_JAVA_BRIDGE_CLASS  = COLLECTION.new TextLiteral(
      "dbg_loading_java_bridge_class", "Loading Java bridge class: {0}");

   /**
    * {0} carries the detail of how MIMB failed.
    */
   public static final TextLiteral ERR_MIMB_EXE  = COLLECTION.new TextLiteral(
      "err_mimb_exe", "MIMB did not complete successfully ({0})");

   public static final TextLiteral ERR_MIMB_SIGTERM  = COLLECTION.new TextLiteral(
      "err_mimb_sigterm", "MIMB received a kill signal (SIGTERM)");

   /**
    * The three MSG_MAVEN_ messages each take one slot, the file being downloaded or the repository
    * that could not be reached.
    */
   public static final TextLiteral MSG_MAVEN_DOWNLOADING_FILE = COLLECTION.new TextLiteral(
      "msg_maven_downloading_file", "Downloading {0}");

   public static final TextLiteral MSG_MAVEN_DOWNLOADING_FILE_ERROR = COLLECTION.new TextLiteral(
      "msg_maven_downloading_file_error", "Failed to download {0}");

   public static final TextLiteral MSG_MAVEN_REPOSITORY_ACCESS_ERROR = COLLECTION.new TextLiteral(
      "msg_maven_repository_access_error", "Unable to reach {0}. Please make sure that access to the internet is available.");

   public static final TextLiteral STARTING_SCRIPT = COLLECTION.new TextLiteral(
      "starting_script", "Running script: {0}");

   /**
    * {0} is the script and {1} its exit code; by the PRE_SCRIPT_OPTION text, 0 means success.
    */
   public static final TextLiteral SCRIPT_EXIT_CODE = COLLECTION.new TextLiteral(
      "script_exit_code", "Script {0} executed with exit code {1}");

   public static final TextLiteral SCRIPT_MESSAGE = COLLECTION.new TextLiteral(
      "script_message", "{0}");

   public static final TextLiteral SCRIPT_ERROR = COLLECTION.new TextLiteral(
      "script_error", "{0}");

   public static final TextLiteral SCRIPT_FAILED = COLLECTION.new TextLiteral(
      "script_failed", "Script execution failed.");

   public static final TextLiteral UNSUPPORTED_SCRIPT_EXTENSION = COLLECTION.new TextLiteral(
      "unsupported_script_extension", "Script extension \'{0}\' is not supported");

   public static final TextLiteral UNSUPPORTED_SCRIPT_PATH = COLLECTION.new TextLiteral(
      "unsupported_script_path", "Script path should not contain \'..\' ");

   public static final TextLiteral SCRIPT_NOT_FOUND = COLLECTION.new TextLiteral(
      "script_not_found", "Script not found: {0}");

   /**
    * Asks the user to raise the maximum memory, the size set with the -m option described in
    * COMMON_MISC_OPTIONS.
    */
   public static final TextLiteral ERR_MIMB_OOM  = COLLECTION.new TextLiteral(
      "err_mimb_oom", "MIMB ran out of memory. Please increase the bridge max memory size.");
}
