/*
 * Turns times into display text. currentDateTime gives now as year-month-day with hours, minutes
 * and seconds. formatRelativeDate labels a date as just now, today, yesterday, tomorrow or the day
 * before yesterday, or else as month and day, adds the year only when it differs from the current
 * one, and ends with the clock time. Labels come from string resources through the application
 * context, and TanDebug.isOverSeas swaps the Chinese unit characters for dashes and dots.
 */
package com.evtania.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.tan8.R;
import lib.tan8.global.TanApplication;
import lib.tan8.util.TanDebug;

public class DateUtil {
	private static long ONE_DAY_MILLIS = 24 * 3600 * 1000;//毫秒
    private static String DATE_FORMAT = "yyyy-MM-dd";
	private static String TIME_PATTERN = "HH:mm";
	private static String SHORT_DATE_TIME_PATTERN = "MM-dd HH:mm";
	private static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * One SimpleDateFormat is shared by every call, and that class is not thread-safe, so
	 * currentDateTime should run on one thread at a time.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			DATE_TIME_PATTERN);

	public static String currentDateTime() {
		return dateTimeFormat.format(System.currentTimeMillis());
	}

	public static String formatDate(Date date) {
		return formatRelativeDate(date, "-", true);
	}

	/**
	 * 使用此方法做日期显示
	 */
	public static String formatRelativeDate(Date date, String dateSep,
			boolean isShort) {
		StringBuffer dateStr = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		long currentTime = cal.getTimeInMillis();
		int currentYear = cal.get(cal.YEAR);
		int currentMonth = cal.get(cal.MONTH);
		int currentDate = cal.get(Calendar.DAY_OF_MONTH);

		// A single Calendar walks from today to tomorrow, back two days to yesterday, then one
		// more day to the day before, recording year, month and day at each stop. Each add is
		// relative to the last, so the order of these steps matters.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		int nextYear = cal.get(cal.YEAR);
		int nextMonth = cal.get(cal.MONTH);
		int nextDay = cal.get(Calendar.DAY_OF_MONTH);

		cal.add(Calendar.DAY_OF_MONTH, -2);
		int lastYear = cal.get(cal.YEAR);
		int lastMonth = cal.get(cal.MONTH);
		int lastDay = cal.get(Calendar.DAY_OF_MONTH);

		cal.add(Calendar.DAY_OF_MONTH, -1);
		int dbYear = cal.get(cal.YEAR);
		int dbMonth = cal.get(cal.MONTH);
		int dbDay = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(date);
		long thisTime = cal.getTimeInMillis();
		int year = cal.get(cal.YEAR);
		int month = cal.get(cal.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int hour12 = cal.get(Calendar.HOUR);// 12进制的时
		int minute = cal.get(Calendar.MINUTE);

		// A time up to ten minutes in the past shows only the just-now text, with no clock time.
		// Future times never match this case.
		if(currentTime >= thisTime && currentTime - thisTime< 10*60*1000){
			dateStr.append(TanApplication.getContext().getString(R.string.just_now));
			return dateStr.toString();
		}
		//年份："2014-"
		if (isShort) {
			if (year != currentYear) {
				dateStr.append(year + dateSep);
			}
		} else {
			if (year != currentYear) {
			    dateStr.append(year+(TanDebug.isOverSeas ? "-" : "年"));
			}
		}

		if (isShort) {// 短格式
			if (year == currentYear && month == currentMonth
					&& day == currentDate) {
				dateStr.append(TanApplication.getContext().getString(R.string.today)).append(" ");
			} else if (year == lastYear && month == lastMonth
					&& day == lastDay) {
				dateStr.append(TanApplication.getContext().getString(R.string.yesterday)).append(" ");
			} else if (year == nextYear && month == nextMonth
					&& day == nextDay) {
				dateStr.append(TanApplication.getContext().getString(R.string.tomorrow)).append(" ");
			} else if (year == dbYear && month == dbMonth && day == dbDay&&!TanDebug.isOverSeas) {
				dateStr.append(TanApplication.getContext().getString(R.string.day_before_yesterday)).append(" ");
			} else {// 日期
				// Calendar months count from 0, hence month + 1: March 5 of a past year with "-"
				// shows that year, then "3-5 ".
				dateStr.append((month + 1) + dateSep + day + " ");
			}
		} else {//long格式
			if (year == currentYear && month == currentMonth
					&& day == currentDate) {
				dateStr.append(TanApplication.getContext().getString(R.string.today));
			} else if (year == lastYear && month == lastMonth
					&& day == lastDay) {
				dateStr.append(TanApplication.getContext().getString(R.string.yesterday));
			} else if (year == nextYear && month == nextMonth
					&& day == nextDay) {
				dateStr.append(TanApplication.getContext().getString(R.string.tomorrow));
			} else if (year == dbYear && month == dbMonth && day == dbDay) {
				dateStr.append(TanApplication.getContext().getString(R.string.day_before_yesterday));
			} else {// 日期
				dateStr.append((month+1)+
						(TanDebug.isOverSeas ? "-" : "月") + day + 
						(TanDebug.isOverSeas ? ". " : "日 "));
			}
		}

		// The hour is on the 24-hour clock and unpadded, while minutes are padded to two digits,
		// giving "9:05" or "14:30".
		dateStr.append(hour + ":" + (minute < 10 ? "0" + minute : minute));// 时:分
		return dateStr.toString();
	}
}
