/*
 * Base FragmentActivity that adds itself to ActivityStack, registers with the greenrobot default
 * EventBus while alive, and sends page start and end events to the analytics SDKs in onResume and
 * onPause.
 */
package com.evtania.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import lib.tan8.ui.ActivityStack;
import lib.tan8.util.CommonConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseGuiActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // Registration needs at least one @Subscribe method, which onMessageEvent provides;
        // because it takes Object, every posted event reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().removeCurrentActivity();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (CommonConstant.isMiStatEnabled) {
            MiStatInterface.recordPageStart(this, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (CommonConstant.isMiStatEnabled) {
            MiStatInterface.recordPageEnd();
        }
    }

    @Subscribe
    public void onMessageEvent(Object object) {

    }

}
