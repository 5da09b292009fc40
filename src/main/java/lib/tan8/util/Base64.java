package lib.tan8.util;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoding (RFC 4648). Flags follow android.util.Base64: URL_SAFE (8) reads the "-" and "_"
 * alphabet; the other flags (NO_PADDING, NO_WRAP, CRLF) only matter when encoding and are ignored.
 */
public class Base64 {

    public static final int DEFAULT = 0;
    public static final int URL_SAFE = 8;

    /**
     * Decodes str. White space (line breaks included) is skipped and the "=" padding may be left
     * out. Throws IllegalArgumentException on any other character outside the alphabet or on a
     * dangling single character.
     */
    public static byte[] decode(String str, int flags) {
        if (str == null) {
            throw new IllegalArgumentException("null input");
        }
        boolean urlSafe = (flags & URL_SAFE) != 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length() * 3 / 4);
        int buffer = 0;
        int count = 0;
        boolean padding = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            if (c == '=') {
                padding = true;
                continue;
            }
            if (padding) {
                throw new IllegalArgumentException("data after padding at index " + i);
            }
            int value = valueOf(c, urlSafe);
            if (value < 0) {
                throw new IllegalArgumentException("bad base-64 character at index " + i);
            }
            buffer = (buffer << 6) | value;
            count++;
            if (count == 4) {
                out.write((buffer >> 16) & 0xff);
                out.write((buffer >> 8) & 0xff);
                out.write(buffer & 0xff);
                buffer = 0;
                count = 0;
            }
        }
        if (count == 1) {
            throw new IllegalArgumentException("bad base-64 length");
        } else if (count == 2) {
            out.write((buffer >> 4) & 0xff);
        } else if (count == 3) {
            out.write((buffer >> 10) & 0xff);
            out.write((buffer >> 2) & 0xff);
        }
        return out.toByteArray();
    }

    private static int valueOf(char c, boolean urlSafe) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        if (urlSafe) {
            if (c == '-') {
                return 62;
            }
            if (c == '_') {
                return 63;
            }
        } else {
            if (c == '+') {
                return 62;
            }
            if (c == '/') {
                return 63;
            }
        }
        return -1;
    }
}
