/*
 * FragmentActivity base with the same start-up order minus the Handler and saved-state field:
 * onCreate calls setRootView, initData, initWidget and registerBroadcast, then registers with
 * EventBus; onDestroy unregisters and calls unRegisterBroadcast before the framework teardown.
 * Clicks go to widgetClick.
 */
package com.evtania.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import lib.tan8.ui.I_Activity;
import lib.tan8.ui.I_BroadcastReg;
import lib.tan8.ui.I_SkipActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class FrameFrgActivity extends FragmentActivity implements View.OnClickListener, I_Activity,I_BroadcastReg,I_SkipActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        initData();
        initWidget();
        registerBroadcast();
        // Subclasses must declare at least one @Subscribe method, because EventBus throws when
        // registering a class with none and this class declares none.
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
        EventBus.getDefault().unregister(this);
        unRegisterBroadcast();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static final int WHICH_MSG = 225808;

    private static I_ThreadDataCallBack callback;

    private interface I_ThreadDataCallBack {

    }
}
