package lib.tan8.util;

/**
 * Hex text of bytes.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits, e.g. (byte) 0x9a gives "9A".
     */
    public static String toHexString(byte b) {
        return new String(new char[]{DIGITS[(b >> 4) & 0x0f], DIGITS[b & 0x0f]});
    }
}
