package MITI.util.cmd;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Class that parses command line arguments from a given array of options into command line objects.
 */

public abstract class CommandLineParser {
    /**
     * Main method for processing command line arguments
     * @param args user provided parameters
     * @param startIndex index in the args array from which the additional command line arguments or options should be parsed
     *                   Typically just after the command if the command line follows the standard pattern: command option*
     * @param options definition of the command line options to recognize.
     *                Note that every option must specify a separate CommandLineOption instance here
     *                since repeatable options keep values for a single command line only.
     */
            public static void process(String[] args, int startIndex, CommandLineOption options[]){
        //
        // Process options until we reach the end of the command line (unknown options are rejected)
        //
        HashSet defined=new HashSet();
        // Every argument must be a known key; a value is consumed by advancing i with the count
        // returned by processOption, so "-n 5" uses two arguments.
        for (int i = startIndex; i<args.length; i++) {
            // current command line parameter
            String key= args[i];
            CommandLineOption option=null;
            // find matching options
            for (int t= 0; t< options.length; t++) {
                if (options[t].isSupportedKey(key)){
                    option= options[t];
                    break;
                }
            }
            // The first option with a matching key is used; later options sharing that key are
            // never reached.
            if (option==null) throw new IllegalArgumentException("Unsupported option: "+key);
            // if option already specified elsewhere, only valid if it can repeat
            if (!option.canRepeat() && defined.contains(option))
                throw new IllegalArgumentException("Option \""+option.getDisplayKeys()+"\" was already defined.");
            // The set holds option instances, so repeat detection and the mandatory check work per
            // instance rather than per key string.
            defined.add(option);
            // then skip value(s) if needed
            i+=option.processOption(key, args, i+1);

            // help option stops the processing
            if (option.isHelpOption()) return;
        }
        // validate mandatory options
        for (int t= 0; t< options.length; t++) {
            // Reached only when no help option was seen, so a help key lets mandatory options be
            // missing.
            CommandLineOption option= options[t];
            if (option.isMandatory() && ! defined.contains(option))
                throw new IllegalArgumentException("Missing mandatory option: " + option.getDisplayKeys()
                );
        }
    }

    /**
     * Utility method for printing options usage
     * @param options
     * @param stream
     */
        public static void printUsage(CommandLineOption options[], PrintStream stream){
        // compute maximum length
        int maxLength=0;
        // First pass finds the widest usage string so the second pass can left-align descriptions;
        // e.g. maxLength 12 gives the template "%-12s %s".
        ArrayList usages=new ArrayList();
        for (CommandLineOption option : options) {
            String usage=option.getDisplayKeys();
            // Typed options append their type label, e.g. " <int>".
            if (option instanceof TypedOption) usage+=" <"+((TypedOption)option).type.toString()+">";

            if (usage.length()>maxLength) maxLength=usage.length();

            usages.add(new String[]{usage,option.getDescription()});
        }
        String template="%-"+String.valueOf(maxLength)+"s %s";
        // display usage
        for (Iterator iterator= usages.iterator(); iterator.hasNext();) {
            String[] pair = (String[]) iterator.next();
            // printf writes no line separator; println ends each row.
            stream.printf(template, pair[0], pair[1]).println();
        }
    }
}
