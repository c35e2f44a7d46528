package MITI.util;

/**
 * Base64 encoding and decoding of bytes.
 */
public class Base64 {

    /** Option: do not break the encoded text into lines. */
    public static final int DONT_BREAK_LINES = 8;

    /**
     * Encodes bytes; without {@link #DONT_BREAK_LINES} the text is broken into lines of 76 characters.
     */
    public static String encodeBytes(byte[] bytes, int options) {
        if ((options & DONT_BREAK_LINES) != 0)
            return java.util.Base64.getEncoder().encodeToString(bytes);
        return java.util.Base64.getMimeEncoder().encodeToString(bytes);
    }

    /**
     * Decodes a text, ignoring line breaks.
     *
     * @return the bytes, or null if the text is not Base64
     */
    public static byte[] decode(String str) {
        try {
            return java.util.Base64.getDecoder().decode(str.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
