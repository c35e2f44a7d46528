package MITI.util.cmd;

import java.util.ArrayList;
import java.util.Collection;

/**
 *Repeatable option definition.
 * Repeatable adds possibility to specify multiple times option with same key.
 * It stores all values specified from a single command line.
 */
public class RepeatableOption extends TypedOption {
    /**
     * Values are kept in command line order and are never cleared, so each command line needs its
     * own instance.
     */
    protected ArrayList<String> values=new ArrayList<String>();

    public RepeatableOption(String[] keys, String description) {
        super(keys, description, Type.STRING);
    }


    public RepeatableOption(String[] keys, String description, Type type) {
        super(keys, description, type);
    }

    /**
     * Lets process accept the key more than once and adds "..." to the usage text.
     */
    public boolean canRepeat() {
        return true;
    }

    @Override
    protected void setValue(String value) {
        checkValue(value);
        values.add(value);
    }

    public boolean isSet() {
        return !values.isEmpty();
    }

    public Collection<String> getValues(){
        // Returns the live list, not a copy.
        return values;
    }
}
