package lib.tan8.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;

import lib.tan8.global.TanApplication;

/**
 * App-wide constants: the server domain and the request URLs built on it, the cache folders, the
 * current instrument (piano, guitar or ukulele) and a few switches.
 */
public class CommonConstant {

    /**
     * System property that replaces the server domain, e.g. -Dtan.server=http://127.0.0.1:8080
     * to run the app against a local stand-in server.
     */
    public static final String SERVER_PROPERTY = "tan.server";

    /**
     * The app's own server, used when the tan.server property is not set.
     */
    public static final String DEFAULT_DOMAIN = "http://www.music-app.example";

    /**
     * Scheme and host of every request URL, without a trailing "/". Read on each call, but the
     * static URL fields below (and those of subclasses) keep the value of the moment their class
     * was loaded.
     */
    public static String getDomain() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return DEFAULT_DOMAIN;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    // ---------------------------------------- 乐器类型 ----------------------------------------
    /**
     * Instrument types as strings (as the server's yuepu_type) and as ints (0-based; the server's
     * instrumentType parameter is the int plus one).
     */
    public static final String TYPE_PIANO = "0";
    public static final String TYPE_GUITAR = "1";
    public static final String TYPE_UKELILI = "2";

    public static final int TYPE_PIANO_INT = 0;
    public static final int TYPE_GUITAR_INT = 1;
    public static final int TYPE_UKELILI_INT = 2;

    private static final String PREF_MUSIC_TYPE = "music_type";
    private static final String PREF_CHECK_IMG = "check_img_available";

    /**
     * The current instrument as an int; -1 until it is read from the preferences.
     */
    private static int currentType = -1;

    public static String getMusicType() {
        return getMusicStringTypeFromInt(getMusicTypeNew());
    }

    /**
     * Stores the current instrument; an unknown type string is ignored.
     */
    public static void setMusicType(String type) {
        if (TextUtils.equals(type, TYPE_PIANO) || TextUtils.equals(type, TYPE_GUITAR)
                || TextUtils.equals(type, TYPE_UKELILI)) {
            setMusicTypeNew(getIntTypeFromString(type));
        }
    }

    /**
     * The current instrument as an int; piano until one has been chosen.
     */
    public static int getMusicTypeNew() {
        if (currentType < 0) {
            SharedPreferences prefs = getPrefs();
            int type = prefs != null ? prefs.getInt(PREF_MUSIC_TYPE, TYPE_PIANO_INT) : TYPE_PIANO_INT;
            if (type < TYPE_PIANO_INT || type > TYPE_UKELILI_INT) {
                type = TYPE_PIANO_INT;
            }
            if (prefs == null) {
                return type;
            }
            currentType = type;
        }
        return currentType;
    }

    /**
     * Stores the current instrument; a value outside 0..2 is ignored.
     */
    public static void setMusicTypeNew(int type) {
        if (type < TYPE_PIANO_INT || type > TYPE_UKELILI_INT) {
            return;
        }
        currentType = type;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putInt(PREF_MUSIC_TYPE, type).commit();
        }
    }

    public static int getCurrentIntType() {
        return getMusicTypeNew();
    }

    /**
     * Maps a type string to its int; anything unknown counts as piano.
     */
    public static int getIntTypeFromString(String type) {
        if (TextUtils.equals(type, TYPE_GUITAR)) {
            return TYPE_GUITAR_INT;
        } else if (TextUtils.equals(type, TYPE_UKELILI)) {
            return TYPE_UKELILI_INT;
        }
        return TYPE_PIANO_INT;
    }

    /**
     * Maps an int type to its string; null for a value outside 0..2.
     */
    public static String getMusicStringTypeFromInt(int type) {
        switch (type) {
            case TYPE_PIANO_INT:
                return TYPE_PIANO;
            case TYPE_GUITAR_INT:
                return TYPE_GUITAR;
            case TYPE_UKELILI_INT:
                return TYPE_UKELILI;
            default:
                return null;
        }
    }

    /**
     * The display name of the current instrument, in English for overseas builds.
     */
    public static String getMusicTypeName() {
        switch (getMusicTypeNew()) {
            case TYPE_GUITAR_INT:
                return TanDebug.isOverSeas ? "Guitar" : "吉他";
            case TYPE_UKELILI_INT:
                return TanDebug.isOverSeas ? "Ukulele" : "尤克里里";
            default:
                return TanDebug.isOverSeas ? "Piano" : "钢琴";
        }
    }

    public static boolean isCurrentPiano() {
        return getMusicTypeNew() == TYPE_PIANO_INT;
    }

    public static boolean isCurrentGuitar() {
        return getMusicTypeNew() == TYPE_GUITAR_INT;
    }

    public static boolean isCurrentUkelili() {
        return getMusicTypeNew() == TYPE_UKELILI_INT;
    }

    // ---------------------------------------- 开关 ----------------------------------------
    /** Xiaomi statistics page tracking in the base activities. */
    public static boolean isMiStatEnabled = true;
    /** Low-memory mode: pages are not kept alive off screen. */
    public static boolean isLowMemEnabled = false;
    /** 1 turns on Xiaomi's URL statistics at start-up. */
    public static int MI_NET_LISTEN = 0;

    /** Placeholder ids: the real keys are not part of the source. */
    public static final String MI_AppID = "0";
    public static final String MI_AppKey = "";
    public static final String BUGLY_ID = "";

    /**
     * Whether downloaded sheet pages are checked to decode (set in the settings screen); on by
     * default.
     */
    public static boolean isCheckImgAvailable() {
        SharedPreferences prefs = getPrefs();
        return prefs == null || prefs.getBoolean(PREF_CHECK_IMG, true);
    }

    public static void switchImgAvailCheck(boolean enabled) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putBoolean(PREF_CHECK_IMG, enabled).commit();
        }
    }

    // ---------------------------------------- 页面 action ----------------------------------------
    /**
     * Actions of the screens started by intent action rather than by class.
     */
    public static final class INTENT_FILTER_ACTION {
        /** The login screen; it reads the "isfinish" extra. */
        public static final String LOGIN = "com.evtania.login";
        /** The guitar (Bluetooth) device search screen. */
        public static final String GUITAR_SEARCH = "com.evtania.guitar_search";
        /** The search screen. */
        public static final String SEARCH = "com.evtania.search";
        /** The instrument choice screen. */
        public static final String SWITCH_INSTRU = "com.evtania.switch_instru";
    }

    // ---------------------------------------- 缓存目录 ----------------------------------------
    private static final String CACHE_DIR_NAME = "tan8";

    /**
     * The app's cache folder, created when missing: "tan8" on the external storage when it is
     * mounted, else under the app's own cache folder.
     */
    public static File getCacheDir() {
        File dir;
        Context context = TanApplication.getContext();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR_NAME);
        } else if (context != null) {
            dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        } else {
            dir = new File(System.getProperty("java.io.tmpdir"), CACHE_DIR_NAME);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCachePath() {
        return getCacheDir().getAbsolutePath();
    }

    /** Downloaded guitar songs, one folder per song id appended to this path. */
    public static final String GUITAR_DIR_GUITAR = getCachePath() + "/guitar/";
    /** Scratch folder of the guitar downloads. */
    public static final String GUITAR_DIR_TEMP = getCachePath() + "/guitar_temp/";
    /** Scratch MIDI file of the guitar player. */
    public static final String GUITAR_FILENAME_TEMP = "guitar_temp.mid";
    /** The original MIDI file of the guitar player. */
    public static final String MIDI_NAME_ORI2 = "guitar_ori2.mid";

    // ---------------------------------------- url ----------------------------------------
    /** Platform value of the device parameter. */
    public static final String DEVICE = "android";

    // 登录（POST username, password）
    public static final String GET_LOGIN_URL = getDomain()
            + "/codeindex.php?d=ios&c=member&m=ios_sdk_login";
    // 退出登录
    public static final String GET_LOGOUT_URL = getDomain()
            + "/codeindex.php?c=member&m=login_out&d=ios";
    // 获取当前用户信息
    public static final String URL_GET_USERINFO = getDomain()
            + "/codeindex.php?d=tan8&c=myself&m=my_info";
    // 上传设备信息：devicename, systemname, systemversion
    public static final String URL_GET_SEND_PHONEMESSAGE = getDomain()
            + "/codeindex.php?d=admin&c=manage&m=userconfig&devicename=%s&systemname=%s&systemversion=%s";
    // 乐谱下载权限：yuepu_id, deviceId
    public static final String URL_REQUEST_YUEPU_LIMIT = getDomain()
            + "/codeindex.php?d=admin&c=manage&m=get_yuepu_limit&yuepu_id=%s&deviceId=%s";
    // 用户下载权限：deviceId
    public static final String URL_REQUEST_USER_LIMIT = getDomain()
            + "/codeindex.php?d=ios&c=ios_index&m=userlimit_new&deviceid=%s";
    // 教材：type 0 钢琴，1 吉他
    public static final String GET_TOOL_TEARCH_URL = getDomain()
            + "/codeindex.php?d=admin&c=app_tool_manage&m=teaching_material&type=%d";
    // 动态模板：模板类型
    public static final String DYNAMIC_TEMPLATE_URL = getDomain()
            + "/codeindex.php?d=admin&c=manage&m=get_dynamic_template&type=%s";
    // 动态页 tab
    public static final String DYNAMIC_TAB_A_URL = getDomain()
            + "/codeindex.php?d=admin&c=manage&m=get_dynamic_tab&tab=a";
    public static final String DYNAMIC_TAB_B_URL = getDomain()
            + "/codeindex.php?d=admin&c=manage&m=get_dynamic_tab&tab=b";
    // 上传空间背景图
    public static final String UPLOAD_BACKGROUND_URL = getDomain()
            + "/codeindex.php?c=myself&m=updateBackground&d=tan8";
    // 用户文章网页：yuepu_type, uid
    public static final String USER_ARTICLE_URL_FORMAT = getDomain()
            + "/codeindex.php?d=web&c=weixin&m=user_article&yuepu_type=%s&uid=%s";
    // 用户动态网页：yuepu_type, uid
    public static final String USER_DYNAMIC_URL_FORMAT = getDomain()
            + "/codeindex.php?d=web&c=weixin&m=user_dynamic&yuepu_type=%s&uid=%s";
    // 个人空间的两个网页 tab，同上
    public static final String SPACE_FIRST_WEB_TAB_URL = USER_ARTICLE_URL_FORMAT;
    public static final String SPACE_SECOND_WEB_TAB_URL = USER_DYNAMIC_URL_FORMAT;
    // 新功能测试页
    public static final String NEW_TEST_URL = getDomain()
            + "/codeindex.php?d=web&c=newtest&m=index";
    // 和弦游戏上传成绩（POST）
    public static final String URL_UPLOAD_SCORE = getDomain()
            + "/codeindex.php?d=admin&c=app_tool_manage&m=chord_games_upload_score";

    /**
     * Music content of one song: fill the music id.
     */
    public static String getGT_MUSIC_CONTENT() {
        return getDomain() + "/codeindex.php?d=admin&c=manage&m=get_music_content&id=%s";
    }

    /**
     * Praise of a comment: fill fid, tid and mid as strings, then 1 (praised already) or 0.
     */
    public static String getPraiseUrlFormat() {
        return getDomain()
                + "/codeindex.php?d=tan8&c=publish&m=praise_comment&fid=%s&tid=%s&mid=%s&ispraise=%d";
    }

    /**
     * Adds the current instrument (instrumentType, the int type plus one) to url, unless url
     * already carries it, so calling it twice adds it once.
     */
    public static String buildUrl(String url) {
        if (url == null || url.contains("instrumentType=")) {
            return url;
        }
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + "instrumentType=" + (getIntTypeFromString(getMusicType()) + 1);
    }

    private static SharedPreferences getPrefs() {
        Context context = TanApplication.getContext();
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context) : null;
    }
}
