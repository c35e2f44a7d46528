/*
 * Attaches a value type to an option and validates raw strings against it; subclasses call
 * checkValue before storing, and processOption rewraps any IllegalArgumentException with the
 * option key.
 */
package MITI.util.cmd;

import java.io.File;

/**
 * Option definition with an associated type.
 *
 */
public abstract class TypedOption extends CommandLineOption {
    /**
     * Each constant's string is what printUsage shows in angle brackets, e.g. PATH prints as
     * <path>.
     */
    public enum Type {
        INT("int"),
        BOOL("true|false"),
        STRING("string"),
        PATH("path"),
        FILE("file"),
        DIRECTORY("directory");

        private String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString(){
            return value;
        }
    }

    protected Type type;

    public TypedOption(String []keys, String description, Type type){
        super(keys,description);

        this.type=type;
    }

    /**
     * STRING accepts anything; INT relies on Integer.valueOf throwing NumberFormatException,
     * itself an IllegalArgumentException; path types require the path to exist when parsed.
     */
    protected void checkValue(String value){
        if (type==Type.INT)
            // throws exception if invalid
            Integer.valueOf(value);
        else if (type==Type.BOOL){
            if (!"true".equalsIgnoreCase(value) && ! "false".equalsIgnoreCase(value))
                throw new IllegalArgumentException("Boolean value should be true or false");
        }
        else if (type==Type.PATH||type==Type.FILE||type== Type.DIRECTORY){
            File file=new File(value);
            // FILE and DIRECTORY must first exist, then match their kind.
            if (!file.exists()) throw new IllegalArgumentException("Path does not exist");
            if (type==Type.FILE&&!file.isFile()) throw new IllegalArgumentException("Path does not denote a file");
            if (type==Type.DIRECTORY&&!file.isDirectory()) throw new IllegalArgumentException("Path does not denote a directory");
        }
    }
}
