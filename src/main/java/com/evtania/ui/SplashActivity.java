/*
 * Launch screen: it sets up analytics, sounds, screen checks and ConfigService, then after 3
 * seconds goes to ChangeInstruActivity on the first launch or to HomeActivity otherwise. The first
 * launch is tracked by a boolean preference keyed by the class's simple name, which is switched to
 * false the first time it is read. A static initializer gives GetYpTask the PianoSheetMaintainer
 * instance when the class loads.
 */
package com.evtania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.yp.GetYpTask;
import com.tan.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.DeviceUtils;
import com.evtania.util.Logger;
import com.evtania.util.PianoSheetMaintainer;
import com.evtania.util.Tan8Application;
import com.umeng.analytics.MobclickAgent;

import es.dmoral.prefs.Prefs;

import lib.tan8.service.ConfigService;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;
import lib.tan8.vip.util.VipCheckCaller;

public class SplashActivity extends BSActivity {
    /**
     * Serves as the log tag and as the preference key for the first-launch flag.
     */
    private static final String simpleName = SplashActivity.class.getSimpleName();

    @Override
    public void initData() {
        // Records this class as the app's first page before any other setup.
        Tan8Application.setFirstPage(SplashActivity.class);
        VipCheckCaller.checkVipModules();

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, Tan8Application.instance.getAppKey(this),
                Tan8Application.instance.getAppChannel(this)));
        SoundManager.getInstance().loadSounds();
        ScreenTools.checkScreen();

        startService(new Intent(this, ConfigService.class));
        // 延时后跳转到下一个页面
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(3 * 1000);
                if (SplashActivity.this.isFinishing())
                    return;
                // isFirstStartup also clears the flag, so it must be called only once here; a
                // second call would always return false.
                boolean isFirstStartUp = isFirstStartup();
                Intent nextIntent = null;
                if (isFirstStartUp)
                    nextIntent = new Intent(SplashActivity.this, ChangeInstruActivity.class);
                else
                    nextIntent = new Intent(SplashActivity.this, HomeActivity.class);
                // Tells the next screen whether this is the first launch.
                nextIntent.putExtra("FIRST_START_UP", isFirstStartUp);
                skipActivity(SplashActivity.this, nextIntent);
                super.run();
            }
        }.start();
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void setRootView() {
        // Only non-pad devices get the default window background. Pads get a layout in onCreate
        // instead.
        if (!ConfigUtil.isPad())
            getWindow().setBackgroundDrawableResource(R.drawable.c); // 设置默认背景
        if (DeviceUtils.isKitKatOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 沉浸式窗口，设置状态栏变为透明状态
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 判断是否第一次启动APP
     */
    public boolean isFirstStartup() {
        // Example: on a fresh install the key is missing, so the default true is returned and
        // false is written; every later call returns false.
        boolean isfirst = Prefs.with(this).readBoolean(simpleName, true);
        if (isfirst)
            Prefs.with(this).writeBoolean(simpleName, false);
        return isfirst;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(simpleName, "onDestroy");
        super.onDestroy();
    }

    static {
        GetYpTask.setSheetManager(PianoSheetMaintainer.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only pads get a content view here.
        if (ConfigUtil.isPad())
            setContentView(R.layout.C);
    }
}
