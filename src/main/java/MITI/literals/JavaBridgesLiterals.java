/*
 * Holds the messages for starting and checking a Java Virtual Machine and its bridge process,
 * registered as one collection named "JavaBridges" whose keys are the constant names in lower
 * case.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JavaBridgesLiterals extends TextLiteralCollection
{
    private JavaBridgesLiterals()
    {
        super( "JavaBridges" );
    }
    /**
     * Must stay above the constants, since each is created through COLLECTION.new while static
     * fields initialise in textual order.
     */
    private static TextLiteralCollection COLLECTION = new JavaBridgesLiterals();

    public static final TextLiteral JB_STARTING_JVM_PROCESS =
        COLLECTION.new TextLiteral( 
            "jb_starting_jvm_process",
            "Starting JVM in separate process." );
    
    public static final TextLiteral JB_UNABLE_TO_START_JVM =
        COLLECTION.new TextLiteral(
            "jb_unable_to_start_jvm",
            "Cannot start the Java Virtual Machine. Check your CLASSPATH" );
    
    public static final TextLiteral JB_IMPORT_BRIDGE_FAILED =
            COLLECTION.new TextLiteral(
                "jb_import_bridge_failed",
                "The Java process did not complete successfully" );
    
    /**
     * Takes two arguments, {0} before the colon and {1} after it.
     */
    public static final TextLiteral JB_PLATFORM_ERROR =
            COLLECTION.new TextLiteral(
                "jb_platform_error",
                "Platform error {0}: {1}");
    
    public static final TextLiteral WRN_FILE_NOT_FOUND =
            COLLECTION.new TextLiteral(
                "wrn_file_not_found",
                "File '{0}' not found.");
    
    public static final TextLiteral DETECTED_JVM_VERSION =
            COLLECTION.new TextLiteral(
                "detected_jvm_version",
                "The JVM '{0}' is version {1}");
    
    /**
     * {0} names the JVM and {1} is the bit width inserted into the text.
     */
    public static final TextLiteral DETECTED_JVM_ARCHITECTURE =
            COLLECTION.new TextLiteral(
                "detected_jvm_architecture",
                "The JVM '{0}' is assumed to be a {1} bit JVM");


}
