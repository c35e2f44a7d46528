/*
 * Holds the one value of a non-repeatable typed option and converts it on request; setValue
 * validates through checkValue before storing, so a rejected value throws and leaves the field
 * unchanged.
 */
package MITI.util.cmd;

import java.io.File;

/**
 * Optional option definition.
 * <BR>IMPORTANT: use isSet to check specified or default value should be used
 */
public class Option extends TypedOption {
    protected String value;

    public Option(String[] keys, String description) {
        super(keys, description, Type.STRING);
    }

    public Option(String[] keys, String description, Type type) {
        super(keys, description, type);
    }

    @Override
    protected void setValue(String value) {
        checkValue(value);
        this.value = value;
    }

    public  boolean isSet(){
        return value!=null;
    }

    /**
     * An unset value gives false, since Boolean.valueOf treats null as false.
     */
    public boolean getBooleanValue(){
        return Boolean.valueOf(value);
    }

    /**
     * Unset yields 0 instead of parsing null.
     */
    public int getIntValue(){
        if (value!=null)
            return Integer.valueOf(value);
        return 0;
    }

    public String getStringValue(){
        if (value!=null)
            return value;
        return null;
    }

    public File getFileValue(){
        if (value!=null)
            return new File(value);
        return null;
    }

}
