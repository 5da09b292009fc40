package com.evtania.util;

/**
 * Short logging calls on top of Logger: d (debug), e (error), log (info) and logEvent, which
 * also writes the event to the log file when file logging is on.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	public static void e(String tag, String msg) {
		Logger.error(tag, msg);
	}

	public static void log(String tag, String msg) {
		Logger.info(tag, msg);
	}

	/**
	 * A user action worth keeping, such as resetting the tracks.
	 */
	public static void logEvent(String event, String msg) {
		Logger.logToFileWhenEnabled(event, msg);
	}
}
