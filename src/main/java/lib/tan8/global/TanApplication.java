package lib.tan8.global;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import lib.tan8.ui.ActivityStack;
import lib.tan8.util.ToastUtil;

/**
 * Base application of the lib.tan8 module. It keeps the one running instance so that code
 * without a Context at hand can reach the application context through getContext().
 */
public class TanApplication extends Application {

    /**
     * Set in onCreate; null until the application has been created.
     */
    public static TanApplication instance;

    /**
     * The screen the app starts on, set by that screen (SplashActivity) when it opens.
     */
    private static Class<?> firstPage;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
    }

    /**
     * Module setup run from onCreate; subclasses that override it must call super.init().
     */
    public void init() {
        ToastUtil.init(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static TanApplication getInstance() {
        return instance;
    }

    public static void setFirstPage(Class<?> page) {
        firstPage = page;
    }

    /**
     * Finishes every open activity and ends the process, as done before the app restarts itself.
     */
    public static void finishActivity() {
        ActivityStack.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The analytics app key from the manifest meta-data UMENG_APPKEY; "" when it is not set.
     */
    public String getAppKey(Context context) {
        return getMetaString(context, "UMENG_APPKEY");
    }

    /**
     * The distribution channel from the manifest meta-data UMENG_CHANNEL; "" when it is not set.
     */
    public String getAppChannel(Context context) {
        return getMetaString(context, "UMENG_CHANNEL");
    }

    private static String getMetaString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
