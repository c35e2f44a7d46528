package MITI.bridges.filefilter;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds space-separated regex patterns. A leading '-' negates a pattern, and double quotes keep
 * spaces inside one pattern.
 */
public class FileFilter {
    static final char FILTER_ESCAPE_SYMBOL = '"';
    private static final char FILTER_SEPARATOR_SYMBOL = ' ';
    private FilterPattern[] patterns;
    boolean negative;

    private FileFilter(FilterPattern[] patterns, boolean negative) {
        this.patterns = patterns;
        this.negative = negative;
    }

    /**
     * Null or zero-length patterns accept every name. Positive patterns accept when any one
     * matches; negated ones accept only when the name matches none of the excluded regexes.
     */
    public boolean match(String s) {
        if (patterns == null || patterns.length == 0) {
            return true;
        }
        boolean negative = patterns[0].negation; // there is a constraint that each patterns must be negated if the first one is negated

        /**
         * Multiple file inclusion ("or" logic):
         * {somefolder/.* .java$ .cpp$} - matches all java and cpp files from somefolder directory
         * Multiple file exclusion ("and" logic):
         * {somefolder/.* -.java$ -.cpp$} - matches all all files except java and cpp files from somefolder directory
         */
        for (FilterPattern pattern : patterns) {
            if (negative) {
                if (!pattern.matches(s)) {
                    return false;
                }
            } else {
                if (pattern.matches(s)) {
                    return true;
                }
            }
        }
        // Reached only when no pattern decided the result: true for negated patterns, false for
        // positive ones.
        return negative;
    }

    public boolean isNegative() {
        return negative;
    }

    /**
     * A filter built from separators only has a zero-length array, so it is not empty here, though
     * match still accepts everything.
     */
    public static boolean isEmpty(FileFilter fileFilter) {
        return fileFilter == null || fileFilter.patterns == null;
    }

    /**
     * For input -"my dir" -tmp this yields a negative filter with the regexes my dir and tmp.
     */
    public static FileFilter getInstance(String filters) {
        if (filters == null || filters.isEmpty()) {
            return new FileFilter(null, false);
        }

        List<FilterPattern> patterns = new LinkedList<FilterPattern>();
        int startPosition = 0;
        boolean escape = false;

        for (int i = 0; i < filters.length(); i++) {
            char c = filters.charAt(i);
            // Each quote toggles escaping, so separators between quotes do not split, and an
            // unbalanced quote keeps the rest as one token.
            if (c == FILTER_ESCAPE_SYMBOL) {
                escape = !escape;
            }

            if (!escape && c == FILTER_SEPARATOR_SYMBOL) {
                String pattern = filters.substring(startPosition, i).trim();
                // A bare "-" is skipped because FilterPattern would have no text left after
                // removing the dash.
                if (!pattern.isEmpty() && !pattern.equals("-")) {
                    patterns.add(new FilterPattern(pattern));
                }
                // The separator becomes the first character of the next token, where trim removes
                // it.
                startPosition = i;
            }
        }

        if (startPosition < filters.length()) {
            String pattern = filters.substring(startPosition, filters.length()).trim();
            if (!pattern.isEmpty()) {
                patterns.add(new FilterPattern(pattern));
            }
        }

        // patterns must have the same logic - either all are positive or negative
        List<FilterPattern> negatedPatterns = new LinkedList<FilterPattern>();
        for (FilterPattern pattern : patterns) {
            if (pattern.negation) {
                negatedPatterns.add(pattern);
            }
        }
        // Any negated pattern makes the whole filter negative and discards the positive ones:
        // .java$ -test keeps only -test.
        if (negatedPatterns.size() > 0) {
            return new FileFilter(negatedPatterns.toArray(new FilterPattern[negatedPatterns.size()]), true);
        } else {
            return new FileFilter(patterns.toArray(new FilterPattern[patterns.size()]), false);
        }
    }
}
