/*
 * Static text helpers for null-safe string conversion, formatting of epoch seconds, comparison
 * that treats empty-like values as equal, line spacing and file URLs.
 */
package com.evtania.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUtil {

    /**
     * @param obj
     * @return 如果是null 就返回""，其他就是obj.tostring
     */
    public static String nullToEmpty(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(Object obj,String pattern) {//要显示的格式
        String formatted = null;
        if(obj == null) {
            formatted = "";
        }else {
            // The value is read as whole seconds since the epoch and scaled to milliseconds, so 60
            // becomes 60000. It is formatted in the default time zone, and a non-integer string
            // throws NumberFormatException.
            long time = Long.valueOf(obj.toString())*1000;//精确到毫秒级
            Date date = new Date(time);// Date的初始化方法
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);//要显示的格式
            formatted = sdf.format(date);
        }
        return formatted;
    }

    public static String nullToEmptyString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * null, "", "0" and "null" all count as empty. Two empty values match, so ("0", null) gives
     * true, while exactly one empty value gives false.
     */
    public static boolean equalsIgnoreEmpty(String s1, String s2) {

        boolean res = false;
        boolean b1 = isEmptyValue(s1);
        boolean b2 = isEmptyValue(s2);
        if (b1 || b2) {
            if (b1) {
                res = b2;
            }

        } else {
            res = TextUtils.equals(s1, s2);
        }

        return res;
    }

    public static boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals("0", value) || TextUtils.equals("null", value);
    }

    public static void setDefaultLineSpacing(TextView tv) {
        // With a multiplier of 0, each line is spaced at 1.3 times the text size alone, for
        // example 52px for 40px text.
        tv.setLineSpacing(tv.getTextSize()*1.3f,0);
    }

    public static String toFileUrl(String localFile) {
        String url = localFile;
        if(localFile == null) {
            url = null;
        }else if (!localFile.startsWith("file://")) {
            url = "file://" + localFile;
        }
        return url;
    }
}
