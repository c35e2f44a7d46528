package MITI.util.cmd;

/**
 * Mandatory Command Line Option (just adds "mandatory indicator" to regular Option)
 */
public class MandatoryOption extends Option {
    public MandatoryOption(String[] keys, String description) {
        super(keys, description);
    }

    public MandatoryOption(String[] keys, String description, Type type) {
        super(keys, description, type);
    }

    /**
     * Makes process reject a command line without this key and drops the square brackets from the
     * usage text.
     */
    @Override
    public boolean isMandatory() {
        return true;
    }

}
