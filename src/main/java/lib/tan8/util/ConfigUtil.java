package lib.tan8.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lib.tan8.global.TanApplication;

/**
 * The server's user config (loaded by ConfigService from the userconfig request): a JSON object
 * whose top-level entries are either plain values ("guitar_play_advance_tick": "120") or groups
 * of values ("home": {"bottom_sequence": "...", ...}), nested as deep as needed. Every getter
 * takes the value the caller uses when the config lacks the entry or it cannot be read, so the app
 * runs the same without a config. The last loaded config is kept in the preferences and read back
 * on the next start.
 */
public class ConfigUtil {

    private static final String PREF_CONFIG = "tan8_user_config";

    private static ConfigUtil instance;

    private static boolean screenChecked = false;

    /**
     * The config, or null until it is first read from the preferences.
     */
    private volatile Map<String, Object> config;

    private ConfigUtil() {
    }

    public static synchronized ConfigUtil getInstance() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
        return instance;
    }

    /**
     * Replaces the config with the given JSON object and stores it for the next start. Returns
     * false, leaving the config as it was, when json is not a JSON object.
     */
    public boolean setConfig(String json) {
        Map<String, Object> map = parse(json);
        if (map == null) {
            return false;
        }
        config = map;
        Context context = TanApplication.getContext();
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(PREF_CONFIG, json).commit();
        }
        return true;
    }

    private Map<String, Object> getConfig() {
        Map<String, Object> map = config;
        if (map == null) {
            Context context = TanApplication.getContext();
            if (context == null) {
                return Collections.emptyMap();
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            map = parse(prefs.getString(PREF_CONFIG, null));
            if (map == null) {
                map = new HashMap<String, Object>();
            }
            config = map;
        }
        return map;
    }

    private static Map<String, Object> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return VolleyUtil.getGson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    // ------------------------------------ lookup ------------------------------------

    /**
     * Follows keys down the nested groups of map; null when any step is missing.
     */
    @SuppressWarnings("unchecked")
    private static Object find(Map<String, Object> map, String... keys) {
        if (map == null || keys == null || keys.length == 0) {
            return null;
        }
        Object value = map;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
            if (value == null) {
                return null;
            }
        }
        return value;
    }

    private static Object find(String group, String key) {
        return find(getInstance().getConfig(), group, key);
    }

    private static String asString(Object value, String def) {
        if (value == null) {
            return def;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // JSON numbers come back as doubles: 120 is "120", not "120.0".
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
            return String.valueOf(d);
        }
        if (value instanceof Boolean) {
            return String.valueOf(value);
        }
        return VolleyUtil.getGson().toJson(value);
    }

    private static int asInt(Object value, int def) {
        if (value instanceof Number) {
            return (int) Math.round(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return (int) Math.round(Double.parseDouble(((String) value).trim()));
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    private static double asDouble(Object value, double def) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    // ------------------------------------ group / key ------------------------------------

    public static String getString(String group, String key, String def) {
        return asString(find(group, key), def);
    }

    public static int getInteger(String group, String key, int def) {
        return asInt(find(group, key), def);
    }

    public static double getDouble(String group, String key, double def) {
        return asDouble(find(group, key), def);
    }

    /**
     * true for true, a non-zero number, "true" or a non-zero numeric text; false for their
     * opposites; def for anything else.
     */
    public static boolean getBooleanValue(String group, String key, boolean def) {
        Object value = find(group, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
            try {
                return Double.parseDouble(text) != 0;
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * The value as it is in the config: a list comes back as an ArrayList, a group as a Map, a
     * number as a Double.
     */
    public static Object getObject(String group, String key, Object def) {
        Object value = find(group, key);
        return value != null ? value : def;
    }

    /**
     * A size in dp from the config (defDp when absent), converted to pixels.
     */
    public static int getIntegerPixel(String group, String key, int defDp) {
        return ScreenTools.dip2px(getInteger(group, key, defDp));
    }

    /**
     * A colour written as "r, g, b" (0-255 each), "a, r, g, b" or "#rrggbb"; the default is
     * written the same way. An unreadable config value falls back to the default.
     */
    public static int getColor(String group, String key, String def) {
        String value = getString(group, key, def);
        Integer color = parseColor(value);
        if (color == null) {
            color = parseColor(def);
        }
        return color != null ? color : Color.BLACK;
    }

    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        value = value.trim();
        try {
            if (value.startsWith("#")) {
                return Color.parseColor(value);
            }
            String[] parts = value.split(",");
            if (parts.length == 3) {
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            if (parts.length == 4) {
                return Color.argb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    /**
     * The group found by following keys down from the top; an empty map when it is missing.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapByRecursion(String... keys) {
        Object value = find(getInstance().getConfig(), keys);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return new HashMap<String, Object>();
    }

    // ------------------------------------ inside a given group ------------------------------------

    /**
     * The value found by following keys down from map (a group got from getMapByRecursion).
     */
    public static String getString(String def, Map<String, Object> map, String... keys) {
        return asString(find(map, keys), def);
    }

    public static int getInteger(int def, Map<String, Object> map, String... keys) {
        return asInt(find(map, keys), def);
    }

    public static Object getObject(Object def, Map<String, Object> map, String... keys) {
        Object value = find(map, keys);
        return value != null ? value : def;
    }

    // ------------------------------------ top-level values ------------------------------------

    public String getStringConfig(String key, String def) {
        return asString(find(getConfig(), key), def);
    }

    /**
     * A top-level number; def is its default written as text.
     */
    public int getIntConfig(String key, String def) {
        return asInt(find(getConfig(), key), asInt(def, 0));
    }

    /**
     * A top-level number; def is its default written as text.
     */
    public float getFloatConfig(String key, String def) {
        return (float) asDouble(find(getConfig(), key), asDouble(def, 0));
    }

    /**
     * The value at first/second, looked up in map, or in the whole config when map is null.
     */
    public String getSecoundValue(String first, String second, String def, Map<String, Object> map) {
        return asString(find(map != null ? map : getConfig(), first, second), def);
    }

    // ------------------------------------ device ------------------------------------

    /**
     * Whether the app runs on a tablet, as measured by ScreenTools.checkScreen (a screen over 7
     * inches).
     */
    public static boolean isPad() {
        if (!screenChecked && TanApplication.getContext() != null) {
            ScreenTools.checkScreen();
            screenChecked = true;
        }
        return !ScreenTools.isPhone;
    }
}
