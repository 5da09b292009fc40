/*
 * An Application subclass whose onCreate sets up the app's libraries in a fixed order at process
 * start, and which also supplies the video cache folder. MultiDex is installed first so that
 * classes from secondary dex files can load before anything uses them, and ContextKeeper receives
 * the application before super.onCreate runs.
 */
package com.evtania.util;

import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

import java.io.File;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LanguageHelper;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.VipCheckCaller;

import org.cocos2dx.application.ContextKeeper;

public class Tan8Application extends TanApplication {

    @Override
    public void onCreate() {

        MultiDex.install(getApplicationContext());

        ContextKeeper.setApplication(this);

        super.onCreate();
        JPushInterface.setDebugMode(TanDebug.mIsDebug); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);

        QbSdk.allowThirdPartyAppDownload(true);

        registerActivityLifecycleCallbacks(VipCheckCaller.createActivityCallbacks());

        // TV builds pass different id and key strings to MiStatInterface than other builds do.
        if (TanDebug.isTv) {
            MiStatInterface.a(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "raw");
        } else {
            MiStatInterface.a(this, CommonConstant.MI_AppID, CommonConstant.MI_AppKey, "raw");
        }
        MiStatInterface.a(3, 0L);

        Bugly.init(getApplicationContext(), CommonConstant.BUGLY_ID, true);

        // The crash report strategy carries the app channel only when getAppChannel returns a
        // non-empty value.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        String appChannel = getAppChannel(getApplicationContext());
        if (!TextUtils.isEmpty(appChannel)) {
            strategy.setAppChannel(appChannel);
        }

        CrashReport.initCrashReport(this, CommonConstant.BUGLY_ID, true, strategy);

        if (CommonConstant.MI_NET_LISTEN == 1) {
            URLStatsRecorder.a();
        }

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));


        VolleyUtil.initClientWithCookieStore(this);

        LanguageHelper.autoSetLanguage(this);

        TanDebug.init(this);

    }


    /**
     * Uses the cache dir when it exists; otherwise it replaces "/sdcard/" with "/sdcard-ext/" in
     * its path, so a missing /sdcard/x gives "/sdcard-ext/x/Camera/video/". The folder is created
     * if absent, and the returned path always ends in a slash.
     */
    public static String getVideoCacheDir() {

        File cache = CommonConstant.getCacheDir();
        String path = cache.exists() ? cache + "/Camera/video/":cache.getPath().replace("/sdcard/", "/sdcard-ext/") + "/Camera/video/";
        File videoCache = new File(path);
        if (!videoCache.exists()) {
            videoCache.mkdirs();
        }
        return path;
    }

}
