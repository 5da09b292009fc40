package com.evtania.util;

import lib.tan8.util.ScreenTools;

/**
 * Screen width and dp conversion for the guitar screens.
 */
public class DensityUtil {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth() {
        return ScreenTools.getScreenWidth();
    }

    /**
     * Pixels for the given dp on this screen, rounded.
     */
    public static int dpToPx(float dp) {
        return ScreenTools.dip2px(dp);
    }
}
