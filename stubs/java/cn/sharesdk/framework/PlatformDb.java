/** Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform, exported as JSON. */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, Object> mData = new LinkedHashMap<String, Object>();

    void put(String key, Object value) {
        mData.put(key, value);
    }

    void clear() {
        mData.clear();
    }

    public String get(String key) {
        Object value = mData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The account as a JSON object string ("{}" when signed out). */
    public String exportData() {
        return new JSONObject(mData).toString();
    }
}
