/*
 * Exposes a TAG from the simple class name and an empty ButtonStateItem.
 */
package com.quatatia.util;

public class SelectorUtil {
    public static String TAG = SelectorUtil.class.getSimpleName();

    public static class ButtonStateItem {

    }

}
