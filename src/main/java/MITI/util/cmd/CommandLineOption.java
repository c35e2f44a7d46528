package MITI.util.cmd;

/**
 * Utility class for parsing/handling individual options
 * (converts supported command line option types into Java objects, ...)
 */
public abstract class CommandLineOption {
    protected String []keys;
    protected String description;

    /**
     * keys are kept as given; every entry must be non-null because isSupportedKey calls equals on
     * each one.
     */
    public CommandLineOption (String []keys, String description){
        this.keys=keys;
        this.description=description;
    }

    /**
     * Method for parsing option key definitions
     * @param key the key as provided on the command line
     * @param params command line values
     * @param i current index in parsing params
     * @return number of additional parameters to skip
     */
    protected int processOption(String key, String[] params, int i){
        // value stays null for a FlagOption, so setValue receives null and the method reports zero
        // extra parameters consumed.
        String value=null;
        // for normal options, there must be a value after the key
        if (! (this instanceof FlagOption)) {
           // handle missing value for options
            if (params.length>i)
                value=params[i];
            else
                throw new IllegalArgumentException("Missing \""+key+"\" parameter value");
        }

        try{
            // Errors from type checks are rethrown with the key and value as a prefix, e.g.
            // "Invalid option [-n: abc]: ..."; other exception types pass through unchanged.
            setValue(value);

            // return number of values consumed after the option key
            return (value!=null?1:0);
        }
        catch(IllegalArgumentException ex){
            throw new IllegalArgumentException("Invalid option [" +key+ (value!=null?(": "+value):"")+ "]: "+ex.getMessage());
        }
    }

    /**
     * Type-Specific code for parsing/processing the command line value
     * @param value (possibly null when no value expected)
     */
     protected abstract void setValue(String value);

    /**
     * Returns if this option has a value that was set through the command line
     */
    public abstract boolean isSet();

    /**
     * Returns keys that applies as option definitions
     */
    protected String[] getSupportedKeys (){
        return keys;
    }

    /**
     * Description of the option
     * @return a simple short description
     */
    public String getDescription(){
        return description;
    }

    /**
     * Indicates if the option may be specified more than once on the command line.
     */
    protected boolean canRepeat(){
        return false;
    }

    /**
     * Indicates if this is a mandatory option
     */
    protected boolean isMandatory(){
        return false;
    }

    /**
     * A true result makes CommandLineParser.process stop at once, which also skips the
     * mandatory-option check.
     */
    protected boolean isHelpOption(){
        return false;
    }

    /**
     * The match is exact and case-sensitive against each key.
     */
    protected boolean isSupportedKey(String key){
        String []keys= getSupportedKeys ();
        for (int i = 0; i < getSupportedKeys ().length; i++) {
            if (keys[i].equals(key))
                return true;
        }
        return false;
    }

    /**
     * Builds usage text; e.g. optional repeatable keys {"-a","--all"} give "[{ -a | --all }]...",
     * while a mandatory single key "-f" gives " -f ".
     */
    String getDisplayKeys(){
        String ret="";
        if (!isMandatory()) ret+="[";
        if (getSupportedKeys ().length>1) ret+="{";

        for (int i = 0; i < getSupportedKeys ().length; i++) {
            if (i>0) ret+="|";
            ret+=" "+ getSupportedKeys ()[i] +" ";
        }
        if (getSupportedKeys ().length>1) ret+="}";
        if (!isMandatory()) ret+="]";
        if (canRepeat()) ret+="...";

        return ret;
    }
}
