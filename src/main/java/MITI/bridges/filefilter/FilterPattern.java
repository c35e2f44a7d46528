/*
 * Wraps one filter token as a compiled regular expression. A leading '-' marks the token as
 * negated, so matches reports the inverse of a whole-string match.
 */
package MITI.bridges.filefilter;

import java.util.regex.Pattern;

class FilterPattern {
    boolean negation;
    Pattern pattern;

   FilterPattern(String filter) {
       if (filter.charAt(0) == '-') {
           this.negation = true;
           filter = filter.substring(1).trim();
       }

       // cannot escape a '-' character
       if (FileFilter.FILTER_ESCAPE_SYMBOL == filter.charAt(0) &&
               FileFilter.FILTER_ESCAPE_SYMBOL == filter.charAt(filter.length() - 1)) {
           // Surrounding double quotes are removed, so "a b" can carry a space.
           filter = filter.substring(1, filter.length() - 1);
       }

       this.pattern = Pattern.compile(filter);
    }

    public boolean matches(String s) {
        if (negation) {
            return !pattern.matcher(s).matches();
        } else {
            return pattern.matcher(s).matches();
        }
    }
}
