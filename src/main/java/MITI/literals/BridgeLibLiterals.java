/*
 * Holds the English default texts for the bridge library's parameter labels and help, enumeration
 * display labels, and status, warning, error and debug messages. Each text is a TextLiteral
 * created as an inner-class instance of one shared collection object. Every field passes a
 * lower-case first argument and the English text. The private constructor builds that single
 * collection, and a static field keeps it. Each public static final literal is then created
 * through it. The class has no methods of its own, so its fields are its whole surface, and their
 * declaration order matters because Java runs static initialisers top to bottom.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Literal collection for translations of the messages produced by Bridge library.
 */
public class BridgeLibLiterals extends TextLiteralCollection {
  /**
   * Private, so the only instance is the one assigned to COLLECTION below. The string handed to
   * the superclass constructor is the one piece of configuration this class supplies to it.
   */
  private BridgeLibLiterals() {
    super("BridgeLib");
  }
  /**
   * Must stay above every literal field. Static initialisers run in textual order, and a qualified
   * creation such as COLLECTION.new TextLiteral(...) throws NullPointerException if COLLECTION is
   * still null. Moving this line down would therefore make the class fail during static
   * initialisation, and then no literal could be used.
   */
  private static TextLiteralCollection COLLECTION = new BridgeLibLiterals();
  
  // Bridge parameter literals
  public static final TextLiteral BP_CONNECTIONS_LIST_NAME = COLLECTION.new TextLiteral("bp_connections_list_name", "__Connection list");
  /**
   * Parameter literals come in groups per parameter: a _NAME label, a _DESC help text and, for
   * some, a _DEFAULT. The first argument repeats the field name in lower case, for example
   * BP_CONNECTIONS_LIST_DESC with bp_connections_list_desc. New literals should follow that scheme
   * to match their neighbours.
   */
  public static final TextLiteral BP_CONNECTIONS_LIST_DESC = COLLECTION.new TextLiteral("bp_connections_list_desc", "Internal semicolon delimited list of connection names and their data types.");
  public static final TextLiteral BP_INCREMENTAL_IMPORT_NAME = COLLECTION.new TextLiteral("bp_incremental_import_name", "Incremental import");
  /**
   * The \n escapes become real line breaks in the stored text, and \n\n leaves a blank line
   * between paragraphs. The help describes both settings and the case where the bridge acts as if
   * the value were False.
   */
  public static final TextLiteral BP_INCREMENTAL_IMPORT_DESC = COLLECTION.new TextLiteral("bp_incremental_import_desc", "Specifies whether to import only the changes made in the source or to re-import everything (as specified in other parameters).\n\nTrue - import only the changes made in the source.\nFalse - import everything (as specified in other parameters).\n\nAn internal cache is maintained for each metadata source, which contains previously imported models.  If this is the first import or if the internal cache has been deleted or corrupted, the bridge will behave as if this parameter is set to 'False'.");
  public static final TextLiteral BP_WORKER_THREADS_NAME = COLLECTION.new TextLiteral("bp_worker_threads_name", "Multiple threads");
  /**
   * This help promises a computed value between 1 and 6 when left blank, and a fallback of 1 on
   * invalid input. INVALID_WORKER_THREADS and AUTO_WORKER_THREADS below report those same cases.
   * If the rules change, all three texts should change together so they do not contradict each
   * other.
   */
  public static final TextLiteral BP_WORKER_THREADS_DESC = COLLECTION.new TextLiteral("bp_worker_threads_desc", "Number of worker threads to harvest metadata asynchronously.\nLeave the parameter blank to have the bridge compute the value, between 1 and 6, based on JVM architecture and number of available CPU cores.\nSpecify a numeric value greater or equal to 1 to provide the actual number of threads.\nIf the value specified is invalid, a warning will be issued and 1 will be used instead.\nIf you experience out of memory conditions when harvesting metadata asynchronously, experiment with smaller numbers.\nIf your machine has a lot of available memory (e.g. 10 Gb or more), you can try larger numbers when harvesting many documents at once.\nNote that setting the number too high can actually decrease the performance due to resource contention.");
  /**
   * Default-value literal for the worker-threads parameter. It follows the same empty-text pattern
   * as BP_JAVA_OPTIONS_DEFAULT and BP_CONNECTION_DEFAULT in this group.
   */
  public static final TextLiteral BP_WORKER_THREADS_DEFAULT = COLLECTION.new TextLiteral("bp_worker_threads_default", "");
  public static final TextLiteral BP_JAVA_OPTIONS_NAME = COLLECTION.new TextLiteral("bp_java_options_name", "Java options");
  /**
   * Each doubled backslash in the Java source is a single backslash in the text. The sample paths
   * therefore read C:\Windows\bscLogin.conf and C:\Windows\krb5.ini when displayed. Writing a
   * single backslash in the source would instead start an escape sequence.
   */
  public static final TextLiteral BP_JAVA_OPTIONS_DESC = COLLECTION.new TextLiteral("bp_java_options_desc", "Specify here the Java options that should be used to run the Java Virtual Machine.\n\nMemory options:\n-Xmx1G\n-Xms256m\n\nWindows ActiveDirectory login and Kerberos options:\n-Djava.security.auth.login.config=C:\\Windows\\bscLogin.conf\n-Djava.security.krb5.conf=C:\\Windows\\krb5.ini");
  public static final TextLiteral BP_JAVA_OPTIONS_DEFAULT = COLLECTION.new TextLiteral("bp_java_options_default", "");
  public static final TextLiteral BP_CONNECTION_NAME = COLLECTION.new TextLiteral("bp_connection_name", "Connection");
  /**
   * The help covers the case of a source with several database connections. It names object count
   * as the rule for picking one when the value is not given.
   */
  public static final TextLiteral BP_CONNECTION_DESC = COLLECTION.new TextLiteral("bp_connection_desc", "Allows selecting a connection by name, if the source model contains multiple database connections.\nIf the source model contains multiple connections and this parameter value is left empty, the connection with the most objects is selected.");
  public static final TextLiteral BP_CONNECTION_DEFAULT = COLLECTION.new TextLiteral("bp_connection_default", "");

  // Enumeration value literals
  public static final TextLiteral BOOLEAN_ENUM_VALUE_FALSE = COLLECTION.new TextLiteral("boolean_enum_value_false", "False");
  /**
   * The boolean labels use the boolean_enum_value_ prefix for their first argument, unlike the
   * bp_encoding_enum_ prefix shared by the encoding labels that follow.
   */
  public static final TextLiteral BOOLEAN_ENUM_VALUE_TRUE = COLLECTION.new TextLiteral("boolean_enum_value_true", "True");
  /**
   * Encoding labels encode the parenthesised charset in the field name. The opening parenthesis
   * becomes a double underscore, hyphens become underscores and the closing parenthesis becomes a
   * trailing underscore. For example, '(iso-8859-2)' gives __ISO_8859_2_.
   */
  public static final TextLiteral BP_ENCODING_ENUM_CENTRAL_AND_EASTERN_EUROPEAN__ISO_8859_2_ = COLLECTION.new TextLiteral("bp_encoding_enum_central_and_eastern_european__iso_8859_2_", "Central and Eastern European (iso-8859-2)");
  public static final TextLiteral BP_ENCODING_ENUM_CENTRAL_AND_EASTERN_EUROPEAN__WINDOWS_1250_ = COLLECTION.new TextLiteral("bp_encoding_enum_central_and_eastern_european__windows_1250_", "Central and Eastern European (windows-1250)");
  public static final TextLiteral BP_ENCODING_ENUM_CHINESE_TRADITIONAL__BIG5_ = COLLECTION.new TextLiteral("bp_encoding_enum_chinese_traditional__big5_", "Chinese Traditional (big5)");
  /**
   * The field name writes GB_18030 with an underscore, while the label writes GB18030. The name is
   * therefore not a mechanical copy of the text and must be matched by hand when adding similar
   * entries.
   */
  public static final TextLiteral BP_ENCODING_ENUM_CHINESE_SIMPLIFIED__GB_18030_ = COLLECTION.new TextLiteral("bp_encoding_enum_chinese_simplified__gb_18030_", "Chinese Simplified (GB18030)");
  public static final TextLiteral BP_ENCODING_ENUM_CHINESE_SIMPLIFIED__GB_2312_ = COLLECTION.new TextLiteral("bp_encoding_enum_chinese_simplified__gb_2312_", "Chinese Simplified (GB2312)");
  public static final TextLiteral BP_ENCODING_ENUM_CYRILLIC__ISO_8859_5_ = COLLECTION.new TextLiteral("bp_encoding_enum_cyrillic__iso_8859_5_", "Cyrillic (iso-8859-5)");
  public static final TextLiteral BP_ENCODING_ENUM_CYRILLIC__WINDOWS_1251_ = COLLECTION.new TextLiteral("bp_encoding_enum_cyrillic__windows_1251_", "Cyrillic (windows-1251)");
  /**
   * DOS, JAPANESE and KOREAN keep their charset only in the label text, not in the field name. The
   * name alone does not show which charset the entry refers to.
   */
  public static final TextLiteral BP_ENCODING_ENUM_DOS = COLLECTION.new TextLiteral("bp_encoding_enum_dos", "DOS (ibm-850)");
  public static final TextLiteral BP_ENCODING_ENUM_GREEK__ISO_8859_7_ = COLLECTION.new TextLiteral("bp_encoding_enum_greek__iso_8859_7_", "Greek (iso-8859-7)");
  public static final TextLiteral BP_ENCODING_ENUM_GREEK__WINDOWS_1253_ = COLLECTION.new TextLiteral("bp_encoding_enum_greek__windows_1253_", "Greek (windows-1253)");
  public static final TextLiteral BP_ENCODING_ENUM_HEBREW__ISO_8859_8_ = COLLECTION.new TextLiteral("bp_encoding_enum_hebrew__iso_8859_8_", "Hebrew (iso-8859-8)");
  public static final TextLiteral BP_ENCODING_ENUM_HEBREW__WINDOWS_1255_ = COLLECTION.new TextLiteral("bp_encoding_enum_hebrew__windows_1255_", "Hebrew (windows-1255)");
  public static final TextLiteral BP_ENCODING_ENUM_JAPANESE = COLLECTION.new TextLiteral("bp_encoding_enum_japanese", "Japanese (shift_jis)");
  public static final TextLiteral BP_ENCODING_ENUM_KOREAN = COLLECTION.new TextLiteral("bp_encoding_enum_korean", "Korean (ks_c_5601-1987)");
  public static final TextLiteral BP_ENCODING_ENUM_THAI__TIS_620_ = COLLECTION.new TextLiteral("bp_encoding_enum_thai__tis_620_", "Thai (TIS620)");
  public static final TextLiteral BP_ENCODING_ENUM_THAI__WINDOWS_874_ = COLLECTION.new TextLiteral("bp_encoding_enum_thai__windows_874_", "Thai (windows-874)");
  public static final TextLiteral BP_ENCODING_ENUM_TURKISH__ISO_8859_9_ = COLLECTION.new TextLiteral("bp_encoding_enum_turkish__iso_8859_9_", "Turkish (iso-8859-9)");
  public static final TextLiteral BP_ENCODING_ENUM_TURKISH__WINDOWS_1254_ = COLLECTION.new TextLiteral("bp_encoding_enum_turkish__windows_1254_", "Turkish (windows-1254)");
  /**
   * The UTF labels give the number both outside and inside the parentheses, while the field name
   * carries it once, as UTF_8 and UTF_16.
   */
  public static final TextLiteral BP_ENCODING_ENUM_UTF_8 = COLLECTION.new TextLiteral("bp_encoding_enum_utf_8", "UTF 8 (utf-8)");
  public static final TextLiteral BP_ENCODING_ENUM_UTF_16 = COLLECTION.new TextLiteral("bp_encoding_enum_utf_16", "UTF 16 (utf-16)");
  public static final TextLiteral BP_ENCODING_ENUM_WESTERN_EUROPEAN__ISO_8859_1_ = COLLECTION.new TextLiteral("bp_encoding_enum_western_european__iso_8859_1_", "Western European (iso-8859-1)");
  public static final TextLiteral BP_ENCODING_ENUM_WESTERN_EUROPEAN__ISO_8859_15_ = COLLECTION.new TextLiteral("bp_encoding_enum_western_european__iso_8859_15_", "Western European (iso-8859-15)");
  public static final TextLiteral BP_ENCODING_ENUM_WESTERN_EUROPEAN__WINDOWS_1252_ = COLLECTION.new TextLiteral("bp_encoding_enum_western_european__windows_1252_", "Western European (windows-1252)");
  /**
   * The last two encoding entries name no charset in parentheses. They are the only labels in this
   * group without a parenthesised code.
   */
  public static final TextLiteral BP_ENCODING_ENUM_LOCALE_ENCODING = COLLECTION.new TextLiteral("bp_encoding_enum_locale_encoding", "Locale encoding");
  public static final TextLiteral BP_ENCODING_ENUM_NO_ENCODING_CONVERSION = COLLECTION.new TextLiteral("bp_encoding_enum_no_encoding_conversion", "No encoding conversion");


  // Message literals
  public static final TextLiteral MSG_NEW_SCHEMA_CREATED_FROM_SQL = COLLECTION.new TextLiteral("msg_new_schema_created_from_sql", "Creating a new schema '{0}' based on SQL statement in the view '{1}'.");
  /**
   * Contains no braces, so the text is complete without arguments. The same holds for
   * ERR_PROCESS_WAS_ABORTED, WRN_INVALID_CHARACTER, WRN_RUNNING_LOCAL_SERVICE and the other
   * brace-free texts.
   */
  public static final TextLiteral COM_API_NOT_REGISTERED = COLLECTION.new TextLiteral("com_api_not_registered", "Could not start the tool's COM API. Please make sure the selected version is correctly installed.");
  /**
   * {0} is the missing schema and {1} the view referring to it. The text says only that view's
   * lineage is dropped; it does not say the run stops.
   */
  public static final TextLiteral WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW = COLLECTION.new TextLiteral("wrn_cannot_detect_schema_for_view", "Could not find database schema '{0}' referenced by view '{1}'. View lineage dependencies will not be built.");
  public static final TextLiteral MSG_NEW_CLASSIFIER_CREATED_FROM_SQL = COLLECTION.new TextLiteral("msg_new_classifier_created_from_sql", "Creating a new classifier '{0}' based on SQL statement in '{1}'.");
  /**
   * {0} is the name the classifier was created with and {1} the name it was changed to.
   */
  public static final TextLiteral WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED = COLLECTION.new TextLiteral("wrn_new_classifier_created_from_sql_renamed", "Newly created classifier '{0}' was renamed to '{1}' to avoid name collision in the design package.");
  public static final TextLiteral WRN_VIEW_WITH_ASSOCIATION_AND_SQL = COLLECTION.new TextLiteral("wrn_view_with_association_and_sql", "Found View '{0}' that is defined by SQL query and associations at the same time. Skipping it.");
  public static final TextLiteral WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL = COLLECTION.new TextLiteral("wrn_view_without_association_or_sql", "Found View '{0}' without its SQL View definition therefore skipping its lineage.");
  /**
   * The two placeholders are joined by a dot into one qualified name. For example, arguments
   * ORDERS_V and TOTAL give ORDERS_V.TOTAL in the message.
   */
  public static final TextLiteral WRN_EXPRESSION_BASED_VIEW_ASSOCIATION = COLLECTION.new TextLiteral("wrn_expression_based_view_association", "Skipping expression based dependency for view field '{0}.{1}'");
  public static final TextLiteral WRN_FILE_NOT_FOUND = COLLECTION.new TextLiteral("wrn_file_not_found", "File '{0}' not found.");
  public static final TextLiteral WRN_FILE_NOT_OPENED = COLLECTION.new TextLiteral("wrn_file_not_opened", "Fail to open file '{0}'.");
  /**
   * Takes no arguments and pairs with MSG_FINISH_ROLAP_FORWARD_ENGINEERING, which reports the end
   * of the same phase.
   */
  public static final TextLiteral MSG_START_ROLAP_FORWARD_ENGINEERING = COLLECTION.new TextLiteral("msg_start_rolap_forward_engineering", "Forward engineering data model into business intelligence model.");
  public static final TextLiteral MSG_FINISH_ROLAP_FORWARD_ENGINEERING = COLLECTION.new TextLiteral("msg_finish_rolap_forward_engineering", "Finished forward engineering data model into business intelligence model.");
  /**
   * Pairs with MSG_ASSUMING_TABLE_FACT_USER_INPUT. Both take the table as {0} and differ only in
   * the role they name.
   */
  public static final TextLiteral MSG_ASSUMING_TABLE_DIMENSION_USER_INPUT = COLLECTION.new TextLiteral("msg_assuming_table_dimension_user_input", "Assuming table {0} is a dimension table based on user input.");
  public static final TextLiteral MSG_ASSUMING_TABLE_FACT_USER_INPUT = COLLECTION.new TextLiteral("msg_assuming_table_fact_user_input", "Assuming table {0} is a fact table based on user input.");
  /**
   * {0} is the table and {1} the role it is used with.
   */
  public static final TextLiteral MSG_TABLE_HAS_DIMENSIONAL_ROLE = COLLECTION.new TextLiteral("msg_table_has_dimensional_role", "Using table {0} dimensional role '{1}'");
  /**
   * The parenthesis states the condition the message reports: a non-key column of a fact table
   * with a numeric datatype.
   */
  public static final TextLiteral MSG_ASSUMING_COLUMN_MEASURE = COLLECTION.new TextLiteral("msg_assuming_column_measure", "Assuming column {0} is a measure (non-key column of a fact table with numeric datatype)");
  /**
   * Both this text and MSG_CREATING_DIMENSION take the dimension name as {0} and the table as {1}.
   */
  public static final TextLiteral MSG_CREATING_FACT_DIMENSION = COLLECTION.new TextLiteral("msg_creating_fact_dimension", "Creating fact dimension '{0}' for fact table {1}");
  public static final TextLiteral MSG_CREATING_DIMENSION = COLLECTION.new TextLiteral("msg_creating_dimension", "Creating dimension '{0}' for dimension table {1}");
  /**
   * {0} and {1} are the two sides of the join.
   */
  public static final TextLiteral MSG_CREATING_JOIN = COLLECTION.new TextLiteral("msg_creating_join", "Creating join between {0} and {1}");
  public static final TextLiteral MSG_CREATING_CUBE = COLLECTION.new TextLiteral("msg_creating_cube", "Creating cube '{0}'");
  /**
   * The three autodetect texts, for fact, dimension and outrigger tables, differ only in the role.
   * All of them cite Foreign Key relationships as the basis.
   */
  public static final TextLiteral MSG_AUTODETECT_FACT_TABLE = COLLECTION.new TextLiteral("msg_autodetect_fact_table", "Assuming table {0} is a fact table based on Foreign Key relationships");
  public static final TextLiteral MSG_AUTODETECT_DIMENSION_TABLE = COLLECTION.new TextLiteral("msg_autodetect_dimension_table", "Assuming table {0} is a dimension table based on Foreign Key relationships");
  public static final TextLiteral MSG_AUTODETECT_OUTRIGGER_TABLE = COLLECTION.new TextLiteral("msg_autodetect_outrigger_table", "Assuming table {0} is an outrigger table based on Foreign Key relationships");
  /**
   * {0} is the outrigger table and {1} the dimension receiving its columns.
   */
  public static final TextLiteral MSG_MIGRATING_OUTRIGGER_TO_DIMENSION = COLLECTION.new TextLiteral("msg_migrating_outrigger_to_dimension", "Migrating columns of outrigger table {0} to dimension {1}");
  public static final TextLiteral MSG_FACT_TABLE_NOT_FOUND = COLLECTION.new TextLiteral("msg_fact_table_not_found", "Fact table '{0}' not found");
  /**
   * The text is nothing but {0}, so the whole message is the single argument supplied. For
   * example, an argument of step 2 done yields exactly that text.
   */
  public static final TextLiteral DBG_DEBUG = COLLECTION.new TextLiteral("dbg_debug", "{0}");
  /**
   * {0} is the location and {1} follows a colon, placing the error detail at the end of the
   * sentence.
   */
  public static final TextLiteral ERR_CANNOT_CREATE_TEMP_DIR = COLLECTION.new TextLiteral("err_cannot_create_temp_dir", "Could not create temporary directory in '{0}': {1}");
  /**
   * Three placeholders in the order column, position, view. The position sits unquoted between the
   * two names.
   */
  public static final TextLiteral WRN_RENAMED_VIEW_ATTRIBUTE = COLLECTION.new TextLiteral("wrn_renamed_view_attribute", "The column '{0}' at position {1} of view '{2}' was renamed to avoid a name conflict.");
  /**
   * Pairs with MSG_PLUGIN_FOUND. Both take the plugin identifier as {0}.
   */
  public static final TextLiteral MSG_PLUGIN_NOT_FOUND = COLLECTION.new TextLiteral("msg_plugin_not_found", "Could not find Eclipse plugin '{0}'");
  public static final TextLiteral MSG_PLUGIN_FOUND = COLLECTION.new TextLiteral("msg_plugin_found", "Found eclipse plugin '{0}'");
  /**
   * {0} takes the error code reported when the COM/OLE API could not be initialised.
   */
  public static final TextLiteral CANNOT_INITIALIZE_OLE = COLLECTION.new TextLiteral("cannot_initialize_ole", "Could not initialize Windows COM/OLE API. Error code={0}");
  public static final TextLiteral SOME_JARS_NOT_FOUND = COLLECTION.new TextLiteral("some_jars_not_found", "Some jar files could not be located. Please ensure the selected version of the tool is correctly installed.");
  /**
   * DBG_EXTRA_PLUGIN_MAYBE_NEEDED and DBG_EXTRA_PLUGIN_NOT_FOUND take the same plugin argument.
   * The second adds that it could not be found.
   */
  public static final TextLiteral DBG_EXTRA_PLUGIN_MAYBE_NEEDED = COLLECTION.new TextLiteral("dbg_extra_plugin_maybe_needed", "Additional Eclipse plugin '{0}' may be needed.");
  public static final TextLiteral DBG_EXTRA_PLUGIN_NOT_FOUND = COLLECTION.new TextLiteral("dbg_extra_plugin_not_found", "Additional Eclipse plugin '{0}' may be needed but could not be found.");
  /**
   * The manifest texts share one argument order: the item as {0} and the plugin as {1}.
   * MANIFEST_IS_MISSING_PROPERTY adds the missing property as {2}.
   */
  public static final TextLiteral NO_MANIFEST = COLLECTION.new TextLiteral("no_manifest", "Could not find '{0}' of plugin '{1}'.");
  public static final TextLiteral ERROR_PARSING_MANIFEST = COLLECTION.new TextLiteral("error_parsing_manifest", "Error parsing manifest '{0}' of plugin '{1}'.");
  public static final TextLiteral MANIFEST_IS_MISSING_PROPERTY = COLLECTION.new TextLiteral("manifest_is_missing_property", "The manifest '{0}' of plugin '{1}' is missing property '{2}'.");
  public static final TextLiteral ERR_MISSING_REQUIRED_FILE = COLLECTION.new TextLiteral("err_missing_required_file", "Could not find required file: {0}");
  /**
   * {0} is the URL and {1} the error message, each set off in its own part of the sentence.
   */
  public static final TextLiteral ERR_CANNOT_OPEN_URL = COLLECTION.new TextLiteral("err_cannot_open_url", "Could not open URL '{0}'. Error message: '{1}'");
  public static final TextLiteral ERR_FAILED_TO_CREATE_SEMAPHORE = COLLECTION.new TextLiteral("err_failed_to_create_semaphore", "Failed to create semaphore ({0}).");
  public static final TextLiteral ERR_PROCESS_WAS_ABORTED = COLLECTION.new TextLiteral("err_process_was_aborted", "Process was aborted");
  public static final TextLiteral ERR_FAILED_TO_LIST_PROCESSES = COLLECTION.new TextLiteral("err_failed_to_list_processes", "Failed to list processes ({0}).");
  /**
   * {0} is the PID and {1} the error code. ERR_FAILED_TO_TERMINATE_PROCESS uses the same order.
   */
  public static final TextLiteral ERR_FAILED_TO_OPEN_PROCESS = COLLECTION.new TextLiteral("err_failed_to_open_process", "Failed to open process (PID={0}). Error code: {1}");
  public static final TextLiteral ERR_FAILED_TO_TERMINATE_PROCESS = COLLECTION.new TextLiteral("err_failed_to_terminate_process", "Failed to terminate process (PID={0}). Error code: {1}");
  /**
   * The kill-related texts all take a PID as {0}. This one marks the start of a tree, and
   * MSG_KILLING_PROCESS marks each single process.
   */
  public static final TextLiteral MSG_KILLING_PROCESS_TREE = COLLECTION.new TextLiteral("msg_killing_process_tree", "Killing MIMB process tree starting with PID={0}.");
  public static final TextLiteral MSG_KILLING_PROCESS = COLLECTION.new TextLiteral("msg_killing_process", "Killing process with PID={0}.");
  /**
   * This text and MSG_DO_NOT_KILL_ME both take the PID as {0}. They describe asking a process to
   * stop rather than ending it forcefully.
   */
  public static final TextLiteral MSG_SENDING_STOP_PROCESS_MESSAGE = COLLECTION.new TextLiteral("msg_sending_stop_process_message", "Process with PID={0} should not be terminated forcefully. Asking the process to terminate.");
  public static final TextLiteral MSG_DO_NOT_KILL_ME = COLLECTION.new TextLiteral("msg_do_not_kill_me", "This process (PID={0}) should not be terminated forcefully.");
  public static final TextLiteral STS_PARSING_VIEWS = COLLECTION.new TextLiteral("sts_parsing_views", "Determining lineage for views...");
  /**
   * {0} is the export target, while {1} and {2} follow 'from', separated by a single space.
   */
  public static final TextLiteral ERR_INCOMPATIBLE_METADATA = COLLECTION.new TextLiteral("err_incompatible_metadata", "The current export bridge to '{0}' is not compatible with metadata imported from {1} {2}.");
  public static final TextLiteral ERR_FILE_NOT_WRITABLE = COLLECTION.new TextLiteral("err_file_not_writable", "The file '{0}' is not writable.");
  public static final TextLiteral STS_PARSING_PROCEDURES = COLLECTION.new TextLiteral("sts_parsing_procedures", "Parsing stored procedures arguments...");
  /**
   * Three placeholders: classifier, schema, then view. This extends
   * WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW with the missing source.
   */
  public static final TextLiteral WRN_VIEW_CANNOT_FIND_SOURCE = COLLECTION.new TextLiteral("wrn_view_cannot_find_source", "Could not find source classifier '{0}' in database schema '{1}' referenced by view '{2}'. View lineage dependencies will not be built.");
  public static final TextLiteral DBG_ERROR_COPYING_FILE = COLLECTION.new TextLiteral("dbg_error_copying_file", "An error occurred while copying file '{0}' to '{1}'");
  public static final TextLiteral ERR_UNABLE_TO_OPEN_INPUT_FILE = COLLECTION.new TextLiteral("err_unable_to_open_input_file", "Unable to open '{0}'. The error is: '{1}'");
  public static final TextLiteral WRN_INVALID_CHARACTER = COLLECTION.new TextLiteral("wrn_invalid_character", "This file contains unsupported binary characters. Replacing them with spaces");
  /**
   * The empty-version text takes only the component list as {0}. MITI_COMPONENT_BUILD_VERSION
   * instead puts the version in {0} and moves the list to {1}.
   */
  public static final TextLiteral MITI_COMPONENT_EMPTY_BUILD_VERSION = COLLECTION.new TextLiteral("miti_component_empty_build_version", "MITI component(s) without build version: {0}");
  public static final TextLiteral MITI_COMPONENT_BUILD_VERSION = COLLECTION.new TextLiteral("miti_component_build_version", "MITI component(s) with build version '{0}': {1}");
  /**
   * WRN_DUPLICATE_COLUMN_NAME reports deleting duplicates, while
   * WRN_RENAMING_DUPLICATE_COLUMN_NAME reports renaming them. Both take the owner as {0} and the
   * physical name as {1}.
   */
  public static final TextLiteral WRN_DUPLICATE_COLUMN_NAME = COLLECTION.new TextLiteral("wrn_duplicate_column_name", "Entity '{0}' contains multiple attributes with identical physical name '{1}'. Deleting duplicates");
  public static final TextLiteral WRN_RUNNING_LOCAL_SERVICE = COLLECTION.new TextLiteral("wrn_running_local_service", "Bridge service is running under a local system account rather than a named account. This bridge may fail as a result. Please edit the service to run under a named account and restart it.");
  /**
   * {0} is the enumeration value and {1} its owner.
   */
  public static final TextLiteral WRN_INVALID_ENUMERATION_VALUE = COLLECTION.new TextLiteral("wrn_invalid_enumeration_value", "The enumeration value '{0}' of '{1}' is not unique. Deleting it.");
  /**
   * {0} is the completed count and {1} the total. For example, arguments 3 and 10 give Completed
   * 3/10 tasks.
   */
  public static final TextLiteral STS_TASKS_PROGRESS_INDICATOR = COLLECTION.new TextLiteral("sts_tasks_progress_indicator", "Completed {0}/{1} tasks.");
  public static final TextLiteral DBG_PROCESSING_REPORT_FIELDS = COLLECTION.new TextLiteral("dbg_processing_report_fields", "Optimizing report fields in '{0}'...");
  /**
   * {0} echoes the value as given. The text repeats the fallback of 1 that the
   * BP_WORKER_THREADS_DESC help promises.
   */
  public static final TextLiteral INVALID_WORKER_THREADS = COLLECTION.new TextLiteral("invalid_worker_threads", "Invalid number of worker threads specified: '{0}', assuming 1. See the parameter description in the bridge for more details on the value.");
  /**
   * NUM_WORKER_THREADS and AUTO_WORKER_THREADS both take a thread count as {0}. The second is
   * worded for a value the bridge chose itself.
   */
  public static final TextLiteral NUM_WORKER_THREADS = COLLECTION.new TextLiteral("num_worker_threads", "Maximum number of worker threads: {0}");
  public static final TextLiteral AUTO_WORKER_THREADS = COLLECTION.new TextLiteral("auto_worker_threads", "Allocating up to {0} worker thread(s) by default");
  public static final TextLiteral DBG_ERROR_FILE_IS_DIR = COLLECTION.new TextLiteral("dbg_error_file_is_dir", "File '{0}' exists but is a directory");
  public static final TextLiteral STS_PARSING_DIMENSIONS = COLLECTION.new TextLiteral("sts_parsing_dimensions", "Determining lineage for dimensions...");
  /**
   * Pairs with STS_PARSING_DIMENSIONS. {0} is the dimension skipped for lack of a defining SQL
   * query.
   */
  public static final TextLiteral WRN_DIMENSION_WITHOUT_SQL = COLLECTION.new TextLiteral("wrn_dimension_without_sql", "Found dimension '{0}' without defining SQL query. Skipping it.");
  public static final TextLiteral WRN_REMOVING_INVALID_OBJECT = COLLECTION.new TextLiteral("wrn_removing_invalid_object", "Removing invalid object {0}");
  public static final TextLiteral WRN_RENAMING_DUPLICATE_COLUMN_NAME = COLLECTION.new TextLiteral("wrn_renaming_duplicate_column_name", "'{0}' contains multiple attributes with identical physical name '{1}'. Renaming duplicates");
  /**
   * {0} is the directory the jar files are loaded from.
   */
  public static final TextLiteral STS_LOADING_JARS = COLLECTION.new TextLiteral("sts_loading_jars", "Loading jar files from '{0}'");
  /**
   * ERR_CANT_OPEN_PARAMETERS_FILE and MSG_LOADING_VARS both take the parameters file path as {0}.
   */
  public static final TextLiteral ERR_CANT_OPEN_PARAMETERS_FILE = COLLECTION.new TextLiteral("err_cant_open_parameters_file", "Cannot open parameters file '{0}'");
  public static final TextLiteral MSG_LOADING_VARS = COLLECTION.new TextLiteral("msg_loading_vars", "Loading parameters from file: '{0}'");
  public static final TextLiteral DBG_PARSING_PROCEDURE = COLLECTION.new TextLiteral("dbg_parsing_procedure", "Parsing stored procedure '{0}'...");
  public static final TextLiteral ERR_CANNOT_PARSE_EXPRESSION = COLLECTION.new TextLiteral("err_cannot_parse_expression", "The following error has been thrown while parsing an expression: '{0}'.");
  /**
   * Three placeholders: process, error code, then message.
   */
  public static final TextLiteral ERR_FAILED_TO_SPAWN_PROCESS = COLLECTION.new TextLiteral("err_failed_to_spawn_process", "Failed to spawn process '{0}'. Error code={1}. Message: {2}");
  /**
   * {0} is the process and {1} its return code.
   */
  public static final TextLiteral ERR_PROCESS_FAILED = COLLECTION.new TextLiteral("err_process_failed", "The process '{0}' failed with return code {1}.");
  /**
   * The \n places the captured output on the line after the label. MSG_PROCESS_STDERR uses the
   * same layout.
   */
  public static final TextLiteral MSG_PROCESS_STDOUT = COLLECTION.new TextLiteral("msg_process_stdout", "Process stdout log:\n{0}");
  public static final TextLiteral MSG_PROCESS_STDERR = COLLECTION.new TextLiteral("msg_process_stderr", "Process stderr log:\n{0}");
  public static final TextLiteral DBG_ERROR_DOWNLOADING_FROM_URL = COLLECTION.new TextLiteral("dbg_error_downloading_from_url", "Error downloading data from URL '{0}' : {1}");
  public static final TextLiteral DBG_OPTIONAL_JAR_NOT_FOUND = COLLECTION.new TextLiteral("dbg_optional_jar_not_found", "Optional jar {0} is not found");
  /**
   * {0} is the position, {1} the table and {2} the routine.
   * WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION drops the routine and names the view as {1}.
   */
  public static final TextLiteral WRN_CANNOT_FIND_FEATURE_BY_POSITION = COLLECTION.new TextLiteral("wrn_cannot_find_feature_by_position", "Could not find feature with position '{0}' in table '{1}' referenced by routine '{2}'.");
  public static final TextLiteral WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION = COLLECTION.new TextLiteral("wrn_cannot_find_viewfeature_by_position", "Could not find feature with position '{0}' in view '{1}'.");
  /**
   * {0} is the source file and {1} the file the result was to be saved to.
   */
  public static final TextLiteral DBG_ERROR_REMOVE_INVALID_CHARS = COLLECTION.new TextLiteral("dbg_error_remove_invalid_chars", "Could not replace invalid chars in the file '{0}' and save to '{1}'.");
  /**
   * The two empty-name texts take the container as {0}. The second argument is the semantics for
   * an operation and the statement for a view.
   */
  public static final TextLiteral DBG_ATTRIBUTE_NO_NAME_OP = COLLECTION.new TextLiteral("dbg_attribute_no_name_op", "An attempt to create an attribute with empty name in operation '{0}'. Semantics: '{1}'.");
  public static final TextLiteral DBG_ATTRIBUTE_NO_NAME_VIEW = COLLECTION.new TextLiteral("dbg_attribute_no_name_view", "An attempt to create an attribute with empty name in view '{0}'. Statement: '{1}'.");
  /**
   * {1} and {2} are joined by a dot into one table.column name. For example, CUSTOMER and ID give
   * CUSTOMER.ID.
   */
  public static final TextLiteral WRN_FAILED_TO_APPLY_DATATYPE = COLLECTION.new TextLiteral("wrn_failed_to_apply_datatype", "Failed to apply data type '{0}' for column {1}.{2}");
  public static final TextLiteral ERR_OPERATION_FAILED = COLLECTION.new TextLiteral("err_operation_failed", "The operation failed with error {0}'.");
  /**
   * {0} is the unrecognised option.
   */
  public static final TextLiteral WRN_UNSUPPORTED_MISC_PARAM = COLLECTION.new TextLiteral("wrn_unsupported_misc_param", "Unsupported miscellaneous option '{0}'.");
  /**
   * The -p in the text is literal wording naming the option, not a placeholder. {0} and {1} are
   * the two ends of the export.
   */
  public static final TextLiteral MSG_EXPORT_DONE_WHITOUTIMPORTING = COLLECTION.new TextLiteral("msg_export_done_whitoutimporting", "Export from '{0}' to '{1}' completed successfully. Import has been interrupted because miscellaneous option '-p' is specified.");
  /**
   * {1} sits mid-sentence between 'has' and 'with name', so the supplied argument must read as a
   * noun phrase there. {0} is the directory and {2} the object.
   */
  public static final TextLiteral ERR_FILE_DIRECTORY_COLLISION = COLLECTION.new TextLiteral("err_file_directory_collision", "Directory cannot contain file and folder with the same name. The directory '{0}' already has {1} with name used in the object '{2}'.");
  /**
   * Takes no arguments. The text itself names the packages that must be installed.
   */
  public static final TextLiteral WRN_MISSING_FONTS = COLLECTION.new TextLiteral("wrn_missing_fonts", "Detected headless Linux preventing font based auto layout of diagrams, you must install fontconfig and libfontconfig1");

}
