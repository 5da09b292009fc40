/*
 * Holds the UI settings for one template, choosing the pad or phone node of the template config by
 * screen size and keeping it as values. Lookups read strings from values or from a given map and
 * fall back to a caller-supplied default when a key is absent. They then parse integers, floats or
 * "a,r,g,b" colour strings from them.
 */
package com.evtania.dynamicmode.viewmodle;

import android.graphics.Color;

import com.evtania.util.Constants;
import com.evtania.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class DTConfig {

    /**
     * Starts as an empty map, which getSection returns during construction when the chosen node is
     * missing, so later lookups then yield their defaults.
     */
    private Map<String, Object> values = new HashMap<String, Object>();

    /**
     * configMap为主uiConfig（模板里的config），
     * values为当前类本地存放配置，防止在大板与手机切换
     *
     * @param configMap 主uiConfig
     */
    public DTConfig(Map<String, Object> configMap) {
        // On large screens the pad node is used when present; otherwise, and on phones, the phone
        // node is used.
        if (Constants.isLargeScreen()) {
            //大板如果有pad用pad的配置如没有则用默认但可能有点错误
            if (configMap != null && configMap.containsKey("pad")) {
                values = getSection("pad", configMap);
            } else {
                values = getSection("phone", configMap);
            }
        } else {
            values = getSection("phone", configMap);
        }
    }

    /**
     * Falls back to values, not null, when the map or node is missing, so callers then read from
     * the top-level settings instead.
     */
    public Map getSection(String nodeName, Map<String, Object> configMap) {
        if (configMap == null || configMap.get(nodeName) == null) {
            return values;
        }
        return (Map) configMap.get(nodeName);
    }

    public Map getSectionOrNull(String nodeName, Map<String, Object> configMap) {
        if (configMap == null || configMap.get(nodeName) == null) {
            return null;
        }
        return (Map) configMap.get(nodeName);
    }

    public String getString(String key, String deft) {
        // A non-string value throws ClassCastException here rather than giving the default.
        String temp = (String) this.values.get(key);
        if (temp != null) {
            deft = temp;
        }
        return deft;
    }

    public int getInt(String key, String deft) {
        // Throws NumberFormatException if the stored or default string isn't an integer.
        return Integer.parseInt(getString(key, deft));
    }

    public String getStringIn(String key, String deft, Map<String, Object> configMap) {
        // A null map means the instance's own values.
        if (configMap == null) {
            configMap = this.values;
        }
        String temp = (String) configMap.get(key);
        if (temp != null) {
            deft = temp;
        }
        return deft;
    }

    public int getColor(String key, int deft) {
        try {
            // A missing key makes colorStr null and the split throws; the catch then keeps deft,
            // as it does for fewer than four parts or non-numeric parts.
            String colorStr = (String) this.values.get(key);
            String[] colors = colorStr.split(",");
            deft = Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3]));
        } catch (Exception e) {
//        32位颜色字符串匹配异常或类型转换异常
        }
        return deft;
    }

    public int getIntIn(String key, String deft, Map<String, Object> configMap) {
        // -2 is returned whenever the lookup or parse fails, which as a layout size equals
        // WRAP_CONTENT.
        int temp = -2;
        try {
            String sTemp = getStringIn(key, deft, configMap);
            temp = Integer.parseInt(sTemp);
        } catch (Exception e) {
            Logger.error("getIntConfig", e.toString());
            return temp;
        }
        return temp;
    }

    public float getFloatIn(String key, String deft, Map<String, Object> configMap) {
        // 1 is returned when the lookup or parse fails.
        float temp = 1;
        try {
            String sTemp = getStringIn(key, deft, configMap);
            temp = Float.parseFloat(sTemp);
        } catch (Exception e) {
            Logger.error("getFloatConfig", e.toString());
            return temp;
        }
        return temp;
    }

    /**
     * Reads configMap[key][innerKey] and returns deft if either level is missing.
     */
    public String getNestedString(String key, String innerKey, String deft, Map<String, Object> configMap) {
        if (configMap == null) {
            configMap = this.values;
        }
        // The outer value must be a Map; when it is absent the default is returned.
        Map configs = ((Map) configMap.get(key));
        if (configs != null) {
            String temp = (String) configs.get(innerKey);
            if (temp != null) {
                deft = temp;
            }
        }
        return deft;
    }


    public int getNestedInt(String key, String innerKey, String deft, Map<String, Object> configMap) {
        // Unlike getIntIn, this lets parse errors propagate.
        return Integer.parseInt(getNestedString(key, innerKey, deft, configMap));
    }

    /**
     * Returns the live map, so changes made through it alter later lookups.
     */
    public Map<String, Object> getValues() {
        return this.values;
    }
}
