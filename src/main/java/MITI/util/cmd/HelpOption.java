package MITI.util.cmd;

/**
 * Help flag option definition.
 *
 */
public class HelpOption extends FlagOption {
    public HelpOption() {
        // All these keys count as help, so any of them stops parsing early in
        // CommandLineParser.process.
        super(new String[]{"-?", "--?", "/?", "--help"}, "Asking for help");
    }

    /**
     * Constructor with custom keys and description
     * @param keys
     * @param description
     */
    public HelpOption(String []keys, String description) {
        super(keys,description);
    }

    protected boolean isHelpOption() {return true;}
}
