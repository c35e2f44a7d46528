package MITI.util;

import java.util.Collection;

/**
 * Miscellaneous utilities related to String manipulation.
 */
public class StringUtil {

    /**
     * U+2028, the Unicode line separator character.
     */
    public static final String SEPARATOR = "\u2028";


    /**
     * Join a set of strings together. This just calls join(strings, ","), see
     * {@link #join(String[], String)} for a full description.
     * 
     * @param  strings    the set of words to join
     * 
     * @return an empty string if the input is null, otherwise the string words joined.
     * 
     */

    public static String join(String[] strings) {
        return join(strings, ",");
    }


    /**
     * Join a set of strings together.
     * 
     * <pre>
     * {@code
     * // joined == "" (emptry string)
     * String joined = StringUtil.join(null,",");
     *
     * // joined == "a,b,c"
     * joined = StringUtil.join(new String[] {"a", "b", "c"},",");
     *
     * // joined == "axbxc"
     * joined = StringUtil.join(new String[] {"a", "b", "c"},"x");
     * }
     * </pre>
     * 
     * @param  strings    the set of words to join
     * 
     * @param  glue       the word to put in between each of @strings
     * 
     * @return an empty string if the input is null, otherwise the string words joined by glue.
     * 
     */

    public static String join(String[] strings, String glue) {
        StringBuilder s = new StringBuilder();
        if (strings != null) {
            for (String string : strings) {
                // Glue follows every element, including the last, and is cut off below; a null
                // element is written as "null".
                s.append(string).append(glue);
            }
            // Example: {"a","b"} with "," builds "a,b," and trimming glue.length() = 1 char gives
            // "a,b". An empty array stays "", and empty glue trims nothing.
            if (s.length() > 0 && glue.length() > 0) {
                s.setLength(s.length()-glue.length());
            }
        }
        return s.toString();
    }


    /**
     * Join a set of objects together. If the objects are strings this works exactly like {@link #join(String[])}. If they
     * are other objects, then the toString for each object is used, similar to printing. This just calls join(objects, ","),
     * see {@link #join(Collection, String)} for a full description.
     * 
     * @param  objects    the set of objects to join
     * 
     * @return an empty string if the input is null, otherwise the objects joined together as strings.
     * 
     */

    public static <T> String join(Collection<T> objects) {
        return join(objects,",");
    }


    /**
     * Join a set of objects together. If the objects are strings this works exactly like {@link #join(String[],String)}. If they
     * are other objects, then the toString for each object is used, similar to printing.
     * 
     * <pre>
     * {@code
     * // joined == "" (emptry string)
     * String joined = StringUtil.join(Collections.emptyList(),",");
     *
     * // joined == "1,a,b"
     * joined = StringUtil.join(Arrays.asList(1, "a", "b"),",");
     *
     * // joined == "1xaxb"
     * joined = StringUtil.join(Arrays.asList(1, "a", "b"),"x");
     * }
     * </pre>
     * 
     * @param  objects    the set of objects to join
     * 
     * @param  glue       the word to put between each of @objects
     * 
     * @return an empty string if the input is null, otherwise the objects joined together as strings.
     * 
     */

    public static <T> String join(Collection<T> objects, String glue) {
        StringBuilder s = new StringBuilder();
        if (objects != null) {
            for (Object string : objects) {
                // Elements must be non-null, since toString is called on each.
                s.append(string.toString()).append(glue);
            }
            // Same trim: Arrays.asList(1, "a") with "x" builds "1xax" and becomes "1xa".
            if (s.length() > 0 && glue.length() > 0) {
                s.setLength(s.length()-glue.length());
            }
        }
        return s.toString();
    }


    /**
     * Converts any string to a CamelCase (titlecase) String.
     * 
     * eg. "camel_case" --> "Camel Case"
     * 
     * @param s the string to convert.
     * 
     * @return The fully camelcased string.
     */

    public static String toCamelCase(String s) {
        StringBuilder result = new StringBuilder();
        // Splits on each single space or underscore, so leading or repeated separators yield empty
        // words. Input must be non-null.
        for (String word : s.split("[ _]")) {
            // If there are multiple words separated only by _ or space we will end up with empty strings.
            // We only add them if they are nonzero in length.
            if (word.isEmpty()) { continue; }
            if (result.length() > 0) { result.append(" "); }
            // First char upper-cased, rest lower-cased in the default locale: "HELLO_wORLD"
            // becomes "Hello World".
            result.append(word.substring(0,1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return result.toString();
    }
}
