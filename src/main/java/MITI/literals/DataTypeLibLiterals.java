/*
 * Defines the message texts for datatype-mapping work, each a TextLiteral with a lookup key and a
 * default English text, registered in a single collection named "DataTypeLib". The private
 * constructor and static COLLECTION make that one instance the owner of every literal, and each
 * constant is created through it as an inner-class instance. Numbered placeholders such as {0} and
 * {1} mark the arguments each message expects, in order.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class DataTypeLibLiterals extends TextLiteralCollection {

    /**
     * Private, so the only instance is the static COLLECTION below, which passes the collection
     * name to the superclass.
     */
    private DataTypeLibLiterals() {
        super("DataTypeLib");
    }
    /**
     * Static fields initialise in textual order, so this must stay above the constants; placed
     * later, COLLECTION would still be null at the first COLLECTION.new and class initialisation
     * would fail with a NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new DataTypeLibLiterals();


    /**
     * Each key here is the constant's name in lower case; new literals keep that pattern so keys
     * stay unique and predictable.
     */
    public static final TextLiteral NO_DATASTORE_VERSION =
        COLLECTION.new TextLiteral(
            "no_datastore_version",
            "Unable to find matching datastore version for '{0}'");
    
    public static final TextLiteral ERROR_READ_XML =
            COLLECTION.new TextLiteral(
                "error_read_xml",
                "Unable to read XML file: '{0}'");

    public static final TextLiteral ERROR_EXPORT_MAPPING =
            COLLECTION.new TextLiteral(
                "error_export_mapping",
                "Unable to create export datatype mapping in {0} for '{1}'");
    
    /**
     * Takes two arguments: {0} is the name the converter was requested for and {1} the data store.
     */
    public static final TextLiteral ERROR_CREATE_DT_CONVERTER =
            COLLECTION.new TextLiteral(
                "error_create_dt_converter",
                "Failed to create datatype converter for '{0}', data store '{1}'. (Check if the mappings are present in the XML file).");

    public static final TextLiteral USING_DATATYPE_MAPPINGS =
            COLLECTION.new TextLiteral(
                "using_datatype_mappings",
                "Using datatype mappings for '{0}'");
    
    public static final TextLiteral ERROR_NO_DATASTORE =
            COLLECTION.new TextLiteral(
                "error_no_datastore",
                "Datastore for data type mappings could not be detected!");    

    public static final TextLiteral NO_DATABASE_IN_MODEL =
            COLLECTION.new TextLiteral(
                "no_database_in_model",
                "No database info in the model. Setting target database to '{0}'");
    
    public static final TextLiteral MSG_VALIDATING_DATASTORES = 
            COLLECTION.new TextLiteral(
                    "msg_validating_datastores",
                    "Validating datastores in '{0}'..."
                    );
    
    public static final TextLiteral E_IMPORT_INVALID_MIR_TYPE =
            COLLECTION.new TextLiteral(
                "e_import_invalid_mir_type",
                "Import: type '{0}' is not a valid MIR type in '{1}'"
                );
    
    public static final TextLiteral E_EXPORT_INVALID_MIR_TYPE =
            COLLECTION.new TextLiteral(
                "e_export_invalid_mir_type",
                "Export: type '{0}' is not a valid MIR type in '{1}'"
                );
    
    /**
     * Takes only the datastore name; unlike E_MISSING_EXPORT_MAPPING it carries no MIR type.
     */
    public static final TextLiteral E_DATASTORE_MISSING_EXPORT_MIR_TYPES =
            COLLECTION.new TextLiteral(
                    "e_datastore_missing_export_mir_types",
                    "Datastore '{0}' does not supply export mappings for all available MIR data types!"
                    );
    
    /**
     * Has no placeholders, so it needs no arguments; the text names the mimb.home system property.
     */
    public static final TextLiteral E_MIMB_HOME_NOT_SET = 
            COLLECTION.new TextLiteral(
                    "e_mimb_home_not_set",
                    "mimb.home system property is not set"
                    );
    
    public static final TextLiteral E_MISSING_EXPORT_MAPPING = 
            COLLECTION.new TextLiteral(
                    "e_missing_export_mapping",
                    "Missing export mapping for MIR type '{0}' in '{1}'"
                    );
    
    public static final TextLiteral E_NOT_A_FOLDER = 
            COLLECTION.new TextLiteral(
                    "e_not_a_folder",
                    "'{0}' is not a folder"
                    );
    
    public static final TextLiteral E_NO_XML_FILES = 
            COLLECTION.new TextLiteral(
                    "e_no_xml_files",
                    "Directory '{0}' does not have XML files"
                    );
    
    public static final TextLiteral E_NO_DATATYPES_IN_FOLDER = 
            COLLECTION.new TextLiteral(
                    "e_no_datatypes_in_folder",
                    "No datatype mappings were found in '{0}'"
                    );
    
    public static final TextLiteral MSG_READING_FILE = 
            COLLECTION.new TextLiteral(
                    "msg_reading_file",
                    "Reading '{0}...'"
                    );
    
    public static final TextLiteral MSG_NO_DATATYPES_IN_FILE = 
            COLLECTION.new TextLiteral(
                    "msg_no_datatypes_in_file",
                    "No datatype mappings in '{0}'"
                    );
    
    /**
     * Takes three arguments in order: the data store, a word placed before "data type mapping",
     * and the mapping itself.
     */
    public static final TextLiteral MSG_FAIL_ADD_MAPPING =
            COLLECTION.new TextLiteral(
                    "msg_fail_add_mapping",
                    "Data store '{0}': failed to add {1} data type mapping {2}"
                    );
    
    public static final TextLiteral MSG_FAIL_ADD_OPTION =
            COLLECTION.new TextLiteral(
                    "msg_fail_add_option",
                    "Failed to add data type option: '{0}'"
                    );
    
    public static final TextLiteral MSG_FAIL_ADD_DATASTORE_VERSION = 
            COLLECTION.new TextLiteral(
                    "msg_fail_add_datastore_version",
                    "Failed to add datastore version: '{0}'"
                    );
    
    /**
     * {0} comes first and precedes the colon, ahead of the datastore name {1} and its type {2}.
     */
    public static final TextLiteral MSG_FAIL_ADD_DATASTORE =
            COLLECTION.new TextLiteral(
                    "msg_fail_add_datastore",
                    "{0}: Failed to add datastore '{1}' of type '{2}'"
                    );
}
