/*
 * Routes app logging to Android logcat, a plain-text file, a crash reporter and a pluggable ltv
 * sink. Every logcat call is made only while TanDebug.mIsDebug is true. File writes all go through
 * appendToLogFile, which picks its directory by the same debug flag and tracks readiness in the
 * shared static logFileReady.
 */
package com.evtania.util;

import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.HexUtil;
import lib.tan8.util.TanDebug;

public class Logger {
    /**
     * Checked only by logToFileWhenEnabled, and so by logToFileDebug; logToFile ignores it.
     */
    public static boolean fileLogEnabled = true;
    public static boolean ltvLogEnabled = false;

    static private String tag = Logger.class.getSimpleName();
    public static void verbose(String tag, String msg) {
        if(TanDebug.mIsDebug)
            Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if(TanDebug.mIsDebug)
            Log.v(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        if(TanDebug.mIsDebug)
            Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if(TanDebug.mIsDebug)
            Log.d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        if(TanDebug.mIsDebug)
            Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if(TanDebug.mIsDebug)
            Log.i(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        if(TanDebug.mIsDebug)
            Log.w(tag, msg);
    }

    /**
     * This method and logToFileWhenEnabled both test the debug flag, so a file line is written
     * only in debug builds with fileLogEnabled on.
     */
    public static void logToFileDebug(String tag, String msg) {
        if(TanDebug.mIsDebug)
            Logger.logToFileWhenEnabled(tag, msg);
    }

    public static void error(String tag, String msg) {
        if(TanDebug.mIsDebug)
            Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (TanDebug.mIsDebug)
            Log.e(tag, msg, tr);
    }

    /**
     * Runs in every build, unlike the logcat methods; tag and message are joined with two spaces
     * into a new Throwable, and any Exception from the reporter is swallowed.
     */
    public static void reportCrash(String tag, String msg) {
        try {
            CrashReport.postCatchedException(new Throwable(tag + "  " + msg));
        } catch(Exception e) {
        }
    }

    public static void logViewBounds(String tag, View view) {
        if(TanDebug.mIsDebug) {
            Log.e(tag, "left:" + view.getLeft() + " top:" + view.getTop() + " right:" + view.getRight() + " bottom:" + view.getBottom());
        }
    }

    public static boolean logFileReady = false;
    public static boolean logEnabled = false;

    public static void logToFileWhenEnabled(String tag, String msg) {
        if(TanDebug.mIsDebug && fileLogEnabled) {
            warn(tag, msg);

            appendToLogFile(DateUtil.currentDateTime() + "--:" + tag + "--:" + msg);
        }
    }

    /**
     * Writes to the file whatever fileLogEnabled and the debug flag say, while its logcat echo
     * through warn still needs debug; the separators are ' --:' and '  --:', unlike
     * logToFileWhenEnabled.
     */
    public static void logToFile(String tag, String msg) {
        warn(tag, msg);

        appendToLogFile(DateUtil.currentDateTime()+ " --:" + tag + "  --:" + msg);
    }

    private static File logDir = null;
    /**
     * Resolved once and cached: the '1bt' folder sits under external storage when it is mounted,
     * otherwise under the data directory; mkdirs runs only on that first resolution and its result
     * is not checked.
     */
    public static File getLogDir() {
        if (logDir == null) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                logDir = new File(Environment.getDataDirectory(), "1bt");
            } else {
                File sdcardDir = Environment.getExternalStorageDirectory();
                logDir = new File(sdcardDir, "1bt");
            }
            logDir.mkdirs();
        }
        return logDir;
    }
    public static void appendToLogFile(String logStr){
        // Debug builds write to the log folder and release builds to the cache directory, both
        // into tan8.log.
        File dir = TanDebug.mIsDebug? getLogDir() : CommonConstant.getCacheDir();
        File file = new File(dir, "tan8.log");

        // The flag is static and shared by both directories, so once true it is never rechecked.
        // An absent file sets it at once, since FileWriter in append mode creates the file; for an
        // existing file createNewFile returns false without throwing, so the flag stays false only
        // on IOException.
        if(!logFileReady) {
            logFileReady = !(file.exists());

            if(!logFileReady) {
                try {
                    file.createNewFile();
                    logFileReady = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(!logFileReady) {
            return;
        }

        BufferedWriter writter = null;
        try {
            writter = new BufferedWriter(new FileWriter(file, true));
            writter.append(logStr);
            writter.newLine();
            writter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writter != null) {
                try {
                    writter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each byte is followed by ' , ', the last one included, before ']'; an empty array gives
     * '[]'.
     */
    public static String formatBytes(byte[] bytes) {
        StringBuilder sber = new StringBuilder();
        sber.append("[");
        for(int i = 0;i<bytes.length;++i) {
            sber.append(HexUtil.toHexString(bytes[i])).append(" , ");
        }
        sber.append("]");

        return sber.toString();
    }

    public static void logRect(Rect rect) {
        if(TanDebug.mIsDebug) {
            Log.e("logRect", "left:" + rect.left + " top:" + rect.top + " right:" + rect.right + " bottom:" + rect.bottom);
        }
    }

    private static LtvDelegate ltvDelegate;

    /**
     * Both outputs need debug mode: the delegate write checks it directly and warn checks it
     * inside.
     */
    public static void logLtv(String log) {
        if(ltvDelegate != null)
        {
            if(TanDebug.mIsDebug) {
                ltvDelegate.write("-->" + log + "/" + "\n");
            }
        }

        if(ltvLogEnabled)
            warn("ltv", log);
    }

    /**
     * The outgoing delegate gets detach and then attach before the field is replaced; the incoming
     * one gets neither, and passing null removes the sink.
     */
    public static void setLtvDelegate(LtvDelegate delegate) {
        if(ltvDelegate != null)
        {
            ltvDelegate.detach();
            ltvDelegate.attach();
        }

        ltvDelegate = delegate;
    }

    public static interface LtvDelegate {
        public void attach();
        public void detach();
        public void write(String s);
    }
}
