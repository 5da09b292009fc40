package lib.tan8.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request parameter helpers of VolleyUtil.
 */
public class BaseUtil {

    /**
     * The entries of map as a URL query without the leading "?": "a=1&b=x%20y", names and values
     * URL-encoded in UTF-8, a null value sent as "". A null or empty map gives "".
     */
    public static String mapToStringParams(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=');
            sb.append(entry.getValue() == null ? "" : encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there.
            throw new IllegalStateException(e);
        }
    }
}
