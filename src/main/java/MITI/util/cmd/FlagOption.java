package MITI.util.cmd;

/**
 * Optional boolean option definition.
 * <BR> IMPORTANT: use isSet to check specified or not
 */
public class FlagOption extends CommandLineOption {
    /**
     * false until the key appears; it is never reset, so it stays true afterwards.
     */
    protected boolean value;

    public FlagOption(String[] keys, String description) {
        super(keys, description);
    }

    protected void setValue(String value){
        // Called with null by processOption; any call marks the flag as present.
        this.value = true;  // note that since there we only have "present" or "not present" option, there is nothing to parse
    }

    public boolean isSet(){
        return value;
    }
}
