package app.encoding;

/**
 * Holds the place of the decoder the hidden strings name; it decodes nothing.
 */
public final class StringDecoder {
    /**
     * The bytes are never read, so a null array does not throw.
     */
    public static String decode(byte[] bytes) {
        return "";
    }
}
