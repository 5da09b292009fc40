/*
 * Base FragmentActivity with the same lifecycle flag, ActivityStack tracking, analytics and
 * navigation helpers as BSActivity, plus result-returning launches and a spinner progress dialog.
 * The dialog is driven only through baseHandler: showSpinnerDialog and dismissSpinnerDialog post
 * STATE_ON and STATE_OFF messages, and the handler builds, updates or dismisses the one cached
 * ProgressDialog. onDestroy drops pending show messages and dismisses a visible dialog before the
 * superclass tears down. Lifecycle events go to the verbose log under the tag "ttt" and, when
 * Logger.logEnabled is set, to the log file.
 */
package com.evtania.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtania.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import lib.tan8.ui.ActivityStack;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;

import org.greenrobot.eventbus.Subscribe;

/**
 * 公共基类FragmentActivity，也可当普通Activity使用
 */
@SuppressLint("NewApi")
public abstract class BSFrgActivity extends FrameFrgActivity {

    protected String tag = BSFrgActivity.class.getSimpleName();
    public Activity aty;

    /**
     * The flag starts as DESTROY and is changed only by onResume, onPause, onStop and onDestroy.
     */
    public ActivityState activityState = ActivityState.DESTROY;


    public enum ActivityState {
        RESUME, PAUSE, STOP, DESTROY
    }

    /**
     * Holds the bundle given to onCreate; it is null on a fresh start and non-null when the
     * activity is being recreated.
     */
    protected Bundle mSavedInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On non-TV builds two native libraries are loaded, both before super.onCreate.
        if (!TanDebug.isTv) {
            System.loadLibrary("tan8guitar");
            System.loadLibrary("clib");
        }
        mSavedInstance = savedInstanceState;
        aty = this;
        ActivityStack.getInstance().addActivity(this);
        Logger.debug(tag, "---------onCreat ");

        super.onCreate(savedInstanceState);
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onCreate");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Verbose lines use the fixed tag "ttt", not the tag field, while file logging uses tag.
        Logger.verbose("ttt", "---------onStart ");
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onStart");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = ActivityState.RESUME;
        Logger.verbose("ttt", "---------onResume ");
        MobclickAgent.onResume(this);
        if (CommonConstant.isMiStatEnabled) {
            MiStatInterface.recordPageStart(this, null);
        }
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onResume");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = ActivityState.PAUSE;
        Logger.verbose("ttt", "---------onPause ");
        MobclickAgent.onPause(this);
        if (CommonConstant.isMiStatEnabled) {
            MiStatInterface.recordPageEnd();
        }
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onPause");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = ActivityState.STOP;
        Logger.verbose("ttt", "---------onStop ");
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onStop");
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.verbose("ttt", "---------onRestart ");
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onRestart");
        }
    }

    @Override
    protected void onDestroy() {
        activityState = ActivityState.DESTROY;
        // Pending STATE_ON messages are removed so a queued show cannot create or show the dialog
        // after destruction, and a visible dialog is dismissed so the window is not left attached.
        baseHandler.removeMessages(STATE_ON);
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
        Logger.verbose("ttt", "---------onDestroy ");
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onDestroy");
        }
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }


    /**
     * Launches the target and then finishes aty.
     */
    public void skipActivity(Activity aty, Class<?> cls)

    {
        showActivity(aty, cls);
        aty.finish();
    }

    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        aty.finish();
    }

    public void skipActivity(Activity aty, Class<?> cls, Bundle extras)

    {
        showActivity(aty, cls, extras);
        aty.finish();
    }

    public void showActivity(Activity aty, Class<?> cls) {
        Intent it = new Intent();
        it.setClass(aty, cls);
        aty.startActivity(it);
    }

    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent it = new Intent();
        it.putExtras(extras);
        it.setClass(aty, cls);
        aty.startActivity(it);
    }

    /**
     * The request code is always 1, so onActivityResult cannot tell two launches made through this
     * overload apart. The three-argument startActivityForResult needs API 16, which is allowed
     * past lint by the class-level NewApi suppression.
     */
    public void showActivityForResult(Activity aty, Class<?> cls, Bundle extras) {
        Intent it = new Intent();
        it.putExtras(extras);
        it.setClass(aty, cls);
        aty.startActivityForResult(it, 1, null);
    }

    /**
     * Same as the overload above, but the caller picks the request code that onActivityResult will
     * receive.
     */
    public void showActivityForResult(Activity aty, Class<?> cls, Bundle extras, int requestCode) {
        Intent it = new Intent();
        it.putExtras(extras);
        it.setClass(aty, cls);
        aty.startActivityForResult(it, requestCode, null);
    }

    /**
     * Created lazily on the first STATE_ON and reused for every later show.
     */
    private ProgressDialog pdialog;
    /**
     * The two what codes that baseHandler understands.
     */
    private final int STATE_ON = 0x01; // 1
    private final int STATE_OFF = 0x02;

    /**
     * Built at field initialization with no Looper, so it runs on the thread that constructs the
     * activity, normally the main thread; posting to it lets the spinner methods be called from
     * other threads.
     */
    protected Handler baseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_ON:
                    if (pdialog == null)
                        pdialog = new ProgressDialog(BSFrgActivity.this);
                    pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pdialog.setCancelable(false);
                    // The text comes from msg.obj, so showSpinnerDialog(null) throws
                    // NullPointerException when the message is handled.
                    pdialog.setMessage(msg.obj.toString());
                    // If the dialog is already showing, a second show request only replaces its
                    // message text.
                    if (!pdialog.isShowing())
                        pdialog.show();
                    break;
                case STATE_OFF:
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    break;
            }
            // Returns true for every message, including unknown codes, so none fall through to
            // another handler.
            return true;
        }
    });

    /**
     * Messages are queued in order, so a show followed by a dismiss from the same thread shows the
     * dialog and then hides it.
     */
    protected void showSpinnerDialog(String str) {
        Message msg = baseHandler.obtainMessage();
        msg.what = STATE_ON;
        msg.obj = str;
        baseHandler.sendMessage(msg);
    }

    protected void dismissSpinnerDialog() {
        Message msg = baseHandler.obtainMessage();
        msg.what = STATE_OFF;
        baseHandler.sendMessage(msg);
    }

    //用类型转换转化成你要的类型
    @SuppressWarnings("unchecked")
    public <T> T $(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * With an Object parameter, this greenrobot subscriber matches every posted event once the
     * instance is registered; by default it does nothing.
     */
    @Subscribe
    public void onMessageEvent(Object object) {
    }


    public void showMsg(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    public void showLongMsg(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
    }
}
