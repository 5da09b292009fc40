/*
 * Builds Android layout params and width/height pairs from config strings, and adds margin and
 * color helpers. The FromConfig factories and loadSize fetch a "size" string through ConfigUtil
 * and pass it to parseSize with a type index. parseSize turns each space-separated token into
 * pixels, or into the wrap or match constant for that type. The shared wrapSizes and matchSizes
 * arrays decide, for every call, which values count as wrap or match.
 */
package com.evtania.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evtania.view.RLLayoutParams;

import java.util.Map;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;

/**
 * 动态配置layout_width,layout_height,margin等
 */
public class RlLayoutParser {

    private static boolean logEnabled = true;

    // wrap/match size values, indexed by the layout type passed to parseSize
    public static final int wrapSizes[] = {-2, -2, -2, -2, -2};
    /**
     * The entries are -1 and -2, Android's MATCH_PARENT and WRAP_CONTENT values. Valid type
     * indexes run from 0 to 4, and the callers here pass 1, 2 and 4.
     */
    public static final int matchSizes[] = {-1, -1, -1, -1, -1};

    public RlLayoutParser() {
        super();
    }

    public static RLLayoutParams createRLParams(int width, int height) {

        RLLayoutParams para = new RLLayoutParams(width, height);

        return para;
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {

        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width, height);

        return para;
    }

    /**
     * A null editorId looks up "size" directly in config; otherwise editorId is passed as an extra
     * key. Numbers go through dip2px, so with no config a width of 100 gives dip2px(100) while -2
     * stays -2.
     */
    public static RLLayoutParams createRLParamsFromConfig(int width, int height, Map<String, Object> config, String editorId) {
        String sizeConfig;
        if (editorId == null) {
            sizeConfig = ConfigUtil.getString("", config, "size");
        } else {
            sizeConfig = ConfigUtil.getString("", config, editorId, "size");
        }
        int[] sizes = parseSize(width, height, sizeConfig, true, 1);
        RLLayoutParams para = new RLLayoutParams(sizes[0], sizes[1]);

        return para;
    }

    private static boolean isWrapOrMatch(int val, int type) {
        return val == matchSizes[type] || val == wrapSizes[type];
    }

    /**
     * One token fills both slots, so "wrap" sets both width and height to wrapSizes[type]. A token
     * other than "wrap" or "match" must be a decimal integer, or parseInt throws
     * NumberFormatException.
     */
    private static void parseSizeAll(String sizeSet[], int index, int sizes[], int type, boolean toPx) {
        int sizeVal;
        if (TextUtils.equals(sizeSet[index], "wrap")) {
            sizeVal = wrapSizes[type];
        } else if (TextUtils.equals(sizeSet[index], "match")) {
            sizeVal = matchSizes[type];
        } else {
            sizeVal = Integer.parseInt(sizeSet[index]);
            if (toPx) {
                sizeVal = ScreenTools.dip2px(sizeVal);
            }
        }
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = sizeVal;
        }
    }

    private static void parseSizeAt(String sizeSet[], int index, int sizes[], int type, boolean toPx) {
        int sizeVal;
        if (TextUtils.equals(sizeSet[index], "wrap")) {
            sizeVal = wrapSizes[type];
        } else if (TextUtils.equals(sizeSet[index], "match")) {
            sizeVal = matchSizes[type];
        } else {
            sizeVal = Integer.parseInt(sizeSet[index]);
            if (toPx) {
                sizeVal = ScreenTools.dip2px(sizeVal);
            }
        }
        sizes[index] = sizeVal;
    }


    public static FrameLayout.LayoutParams createFrameParams(int width, int height) {

        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(width, height);

        return para;
    }

    public static FrameLayout.LayoutParams createFrameParamsFromConfig(int width, int height, Map<String, Object> config, String editorId) {
        String sizeConfig = ConfigUtil.getString("", config, editorId, "size");
        int[] sizes = parseSize(width, height, sizeConfig, true, 2);
        if (logEnabled) {
            Logger.debug("genRLParams2", editorId + " width:" + sizes[0] + "  height:" + sizes[1]);
        }
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(sizes[0], sizes[1]);

        return para;
    }


    /**
     * Returns {width, height}; with ignoreDp true, "40 match" gives {dip2px(40), -1}. A config
     * that splits into more than two tokens, such as three values or a doubled space, hits neither
     * branch and returns {0, 0}.
     */
    private static int[] parseSize(int width, int height, String sizeConfig, boolean ignoreDp, int type) {
        int sizes[] = new int[2];

        // With an empty config the defaults stand in for the tokens: wrap and match come back as
        // passed, and other values go through dip2px only when the flag is true, as tokens do.
        if (TextUtils.isEmpty(sizeConfig)) {
            sizes[0] = isWrapOrMatch(width, type) ? width : (ignoreDp ? ScreenTools.dip2px(width) : width);
            sizes[1] = isWrapOrMatch(height, type) ? height : (ignoreDp ? ScreenTools.dip2px(height) : height);
        } else {
            String sizeSet[] = sizeConfig.split(" ");
            if (sizeSet.length == 1) {
                parseSizeAll(sizeSet, 0, sizes, type, ignoreDp);
            } else if (sizeSet.length == 2) {
                parseSizeAt(sizeSet, 0, sizes, type, ignoreDp);
                parseSizeAt(sizeSet, 1, sizes, type, ignoreDp);
            }
        }
        return sizes;
    }

    /**
     * Passes false, so values come back unconverted. The defaults given to Size are replaced by
     * the parsed array, so they matter only through parseSize's empty-config branch.
     */
    public static Size loadSize(int defWidth, int defHeight, Map<String, Object> config, String key) {
        String sizeConfig = ConfigUtil.getString("", config, key, "size");
        Size size = new Size(defWidth, defHeight);
        int sizes[] = parseSize(defWidth, defHeight, sizeConfig, false, 4);
        size.setValues(sizes);
        return size;
    }


    public static class Size {
        private int values[] = null;

        public Size(int width, int height) {
            int defValues[] = {width, height};
            values = defValues;
        }

        public int getWidth() {

            return values[0];
        }

        public int getHeight() {

            return values[1];
        }

        public Size setValues(int[] values) {
            this.values = values;
            return this;
        }
    }

    public class ViewFinder {

    }

    public static RelativeLayout.LayoutParams setAllMargins(RelativeLayout.LayoutParams params, int margin) {
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        return params;
    }


    /**
     * A String goes to Color.parseColor, which throws IllegalArgumentException on a form it does
     * not know. Any other value must print as a plain decimal int, as an Integer does, or parseInt
     * throws NumberFormatException; this includes null, which prints as "null".
     */
    public static int parseColorValue(Object colorVal) {
        String colorValStr = String.valueOf(colorVal);
        if (colorVal instanceof String) {
            return Color.parseColor(colorValStr);
        } else {
            return Integer.parseInt(colorValStr);
        }
    }

    public static int getColorFromConfig(Object def, Map<String, Object> config, String... keys) {
        Object obj = ConfigUtil.getObject(def, config, keys);
        // In debug builds, a null lookup writes the whole config as JSON to the file log before
        // parsing is attempted.
        if (TanDebug.mIsDebug) {
            if (obj == null) {
                Logger.logToFileWhenEnabled("getColor", "map:" + VolleyUtil.getGson().toJson(config));
            }
        }
        return RlLayoutParser.parseColorValue(obj);
    }


    /**
     * Tokens apply in the order left, top, right, bottom, each through dip2px. "8 4" sets only
     * left and top and leaves the rest unchanged; tokens after the fourth are parsed but not
     * applied.
     */
    public static FrameLayout.LayoutParams setMarginsFromString(FrameLayout.LayoutParams params, String str) {
        String values[] = str.split(" ");
        for (int i = 0; i < values.length; i++) {
            int margin = ScreenTools.dip2px(Integer.parseInt(values[i]));
            if (i == 0) {
                params.leftMargin = margin;
            } else if (i == 1) {
                params.topMargin = margin;
            } else if (i == 2) {
                params.rightMargin = margin;
            } else if (i == 3) {
                params.bottomMargin = margin;
            }
        }
        return params;
    }
}
