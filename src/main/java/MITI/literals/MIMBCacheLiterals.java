/*
 * Holds the messages for the MIMB cache, covering folder and file failures, invalid cache files
 * and cache clearing, registered as one collection named "MIMBCache"; keys are the constant names
 * in lower case.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Messages for the MIMB cache
 */
public class MIMBCacheLiterals extends TextLiteralCollection
{
    private MIMBCacheLiterals()
    {
        super( "MIMBCache" );
    }
    /**
     * Declared before the constants because each is built with COLLECTION.new while static fields
     * initialise in order.
     */
    private static TextLiteralCollection COLLECTION = new MIMBCacheLiterals();

    public static final TextLiteral ERR_CANT_CREATE_FOLDER = 
        COLLECTION.new TextLiteral(
                "err_cant_create_folder",
                "Cannot create folder: {0}"
                );

	public static final TextLiteral ERR_CANT_WRITE_DESCRIPTION_FILE = 
	    COLLECTION.new TextLiteral(
	            "err_cant_write_description_file",
	            "Cannot write cache content description file: {0}"
	            );
	
	public static final TextLiteral ERR_FILE_DELETE =
	    COLLECTION.new TextLiteral(
	            "err_file_delete",
	            "MIMB Cache: Failed to delete file '{0}'"
	            );
	
	/**
	 * {0} is the file, and {1} follows as a separate sentence after it.
	 */
	public static final TextLiteral ERR_FILE_RENAME =
	        COLLECTION.new TextLiteral(
	                "err_file_rename",
	                "MIMB Cache: Failed to rename file '{0}'. {1}"
	                );

    /**
     * Takes the name {0} and the folder {1} it was to be placed in; the text points to an
     * over-long path as the likely cause.
     */
    public static final TextLiteral ERR_GENERATE_FILE_NAME =
        COLLECTION.new TextLiteral(
                "err_generate_file_name",
                "MIMB Cache: Failed to generate a file name for '{0}' inside '{1}'. The overall path may be too long."
                );
    
	public static final TextLiteral WRN_DELETING_INVALID_CACHE_FILE =
	    COLLECTION.new TextLiteral(
	            "wrn_deleting_invalid_cache_file",
	            "Removing invalid cache file: '{0}'"
	            );
	
	public static final TextLiteral MSG_CLEARING_CACHE =
			COLLECTION.new TextLiteral(
					"msg_clearing_cache",
					"Clearing import models file cache."
					);
}
