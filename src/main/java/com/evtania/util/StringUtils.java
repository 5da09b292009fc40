/*
 * Shares one 24-hour "HH:mm" SimpleDateFormat for formatting times of day.
 */
package com.evtania.util;

import java.text.SimpleDateFormat;

public class StringUtils {

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

}
