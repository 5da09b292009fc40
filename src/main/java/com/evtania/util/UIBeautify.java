/*
 * Reads colour and pixel-size values from the application's resources into public static fields,
 * so views can be styled from one place. The static initializer fills every field the first time
 * the class is touched, so the application context must already be available at that point. init
 * has an empty body, and calling it only forces that loading. The values are snapshots and are
 * never read again.
 */
package com.evtania.util;

import lib.tan8.R;
import lib.tan8.global.TanApplication;
import lib.tan8.util.ScreenTools;

public class UIBeautify {
    public static String UIBeautifyTag = UIBeautify.class.getName();

    /**
     * Several fields read the same resource, so they stay equal unless reassigned: TITLE and
     * DYNAMIC_LISTVIEW_TITLE share one colour, and TIME, TEXT_GRAY and both DYNAMIC_LISTVIEW_DESC
     * fields share another.
     */
    public static int COLOR_TITLE = TanApplication.getContext().getResources().getColor(R.color.u);
    public static int COLOR_CONTENT = TanApplication.getContext().getResources().getColor(R.color.e);
    public static int COLOR_TIME = TanApplication.getContext().getResources().getColor(R.color.t);
    public static int COLOR_PAGE_BG = TanApplication.getContext().getResources().getColor(R.color.l);
    public static int COLOR_PAGE_BG_WHITE = TanApplication.getContext().getResources().getColor(R.color.m);
    public static int COLOR_LINE = TanApplication.getContext().getResources().getColor(R.color.g);
    public static int COLOR_MAIN_THEME = TanApplication.getContext().getResources().getColor(R.color.j);
    public static int COLOR_BOTTOM_BG = TanApplication.getContext().getResources().getColor(R.color.d);

    public static int COLOR_TEXT_NORMAL = TanApplication.getContext().getResources().getColor(R.color.r);

    public static int COLOR_TEXT_SELECTED = TanApplication.getContext().getResources().getColor(R.color.s);
    public static int COLOR_NAV_BAR_LINE = TanApplication.getContext().getResources().getColor(R.color.k);

    public static int COLOR_TEXT_GREEN = TanApplication.getContext().getResources().getColor(R.color.p);

    public static int COLOR_TEXT_GRAY = TanApplication.getContext().getResources().getColor(R.color.t);

    public static int COLOR_TEXT_light_red = TanApplication.getContext().getResources().getColor(R.color.q);

    public static int COLOR_FONT = TanApplication.getContext().getResources().getColor(R.color.f);

    public static int COLOR_LISTVIEW_BG_LIGHT_GRAY = TanApplication.getContext().getResources().getColor(R.color.h);
    public static int COLOR_SUB_LISTVIEW_TXT =TanApplication.getContext().getResources().getColor(R.color.o);
    public static int COLOR_SUB_LISTVIEW_TITLE_TXT =TanApplication.getContext().getResources().getColor(R.color.n);

    public static int COLOR_LISTVIEW_DESC =TanApplication.getContext().getResources().getColor(R.color.i);

    public static int COLOR_DYNAMIC_LISTVIEW_TITLE =TanApplication.getContext().getResources().getColor(R.color.u);

    public static int COLOR_DYNAMIC_LISTVIEW_DESC1 =TanApplication.getContext().getResources().getColor(R.color.t);
    public static int COLOR_DYNAMIC_LISTVIEW_DESC2 =TanApplication.getContext().getResources().getColor(R.color.t);


    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current display;
     * SIZE_TITLE and SIZE_CONTENT read the same dimension.
     */
    public static int SIZE_TITLE = TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen.c);
    public static int SIZE_CONTENT = TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen.c);
    public static int SIZE_TIME = TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen.a);;
    public static int SIZE_TITLE_CENTER = TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen.d);
    public static int SIZE_TITLE_SIDE= TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen.b);;


    /**
     * Calling this static method runs the class's static initializer if it has not run yet, which
     * loads every field above.
     */
    public static void init()
    {

    }
}
