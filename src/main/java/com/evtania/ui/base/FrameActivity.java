/*
 * Activity base that fixes a start-up order: onCreate stores the saved state, calls setRootView,
 * creates a Handler on the main thread, then calls initData, initWidget and registerBroadcast, and
 * finally registers with EventBus. Clicks from views using this activity as listener go to
 * widgetClick. onDestroy clears the Handler's queue, unregisters from EventBus and calls
 * unRegisterBroadcast before the framework teardown.
 */
package com.evtania.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import lib.tan8.ui.I_Activity;
import lib.tan8.ui.I_BroadcastReg;
import lib.tan8.ui.I_SkipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class FrameActivity extends Activity  implements View.OnClickListener, I_Activity,I_BroadcastReg,I_SkipActivity {

    protected Bundle savedBundle = null;

    /**
     * 每次启动调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedBundle = savedInstanceState;
        setRootView();
        // mHandler is still null while setRootView runs and exists only from initData onward.
        mHandler = new Handler();
        initData();
        initWidget();
        registerBroadcast();
        EventBus.getDefault().register(this);
    }

    public void registerBroadcast() {

    }

    public void unRegisterBroadcast() {

    }

    /**
     * 点击时间处理
     */
    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Dropping every pending callback and message stops posts from running against a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        EventBus.getDefault().unregister(this);
        unRegisterBroadcast();

        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(Object event) {
    }

    protected Handler mHandler;
    public static final int WHICH_MSG = 225808;

    private static I_ThreadDataCallBack callback;

    /**
     * Hook for screens whose data is prepared away from the main thread: called once that data is
     * ready. Does nothing here.
     */
    public void threadDataInited() {
    }

    private  interface I_ThreadDataCallBack{
    }
}
