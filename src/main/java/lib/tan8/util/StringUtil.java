package lib.tan8.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

    /**
     * true when s has at least one character other than white space and is not the text "null".
     */
    public static boolean isNoNull(String s) {
        return !isEmpty(s);
    }

    /**
     * true for null, "", white space only and the text "null" (as a missing JSON value prints).
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static String nullToEmptyString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * The integer in s ("12", " 12 ", "12.0" give 12); 0 when s is empty or not a number.
     */
    public static int toInt(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        String text = s.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * true for "true" (any case) and for a number other than 0; false for anything else.
     */
    public static boolean toBoolean(String s) {
        if (isEmpty(s)) {
            return false;
        }
        String text = s.trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Makes an image address from the server loadable: "//host/a.png" gets "http:", "/a.png" the
     * server domain; full URLs and other schemes (file://, drawable://) stay as they are. null
     * becomes "".
     */
    public static String preUrl(String url) {
        if (url == null) {
            return "";
        }
        String text = url.trim();
        if (text.startsWith("//")) {
            return "http:" + text;
        }
        if (text.startsWith("/")) {
            return CommonConstant.getDomain() + text;
        }
        return text;
    }

    /**
     * A colour written as "r,g,b" (0-255 each), "a,r,g,b" or "#rrggbb"; white when s cannot be
     * read.
     */
    public static int toColor(String s) {
        if (isNoNull(s)) {
            String text = s.trim();
            try {
                if (text.startsWith("#")) {
                    return Color.parseColor(text);
                }
                String[] parts = text.split(",");
                if (parts.length == 3) {
                    return Color.rgb(toInt(parts[0]), toInt(parts[1]), toInt(parts[2]));
                }
                if (parts.length == 4) {
                    return Color.argb(toInt(parts[0]), toInt(parts[1]), toInt(parts[2]), toInt(parts[3]));
                }
            } catch (IllegalArgumentException e) {
                return Color.WHITE;
            }
        }
        return Color.WHITE;
    }
}
