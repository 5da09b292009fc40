/*
 * Base fragment that writes lifecycle events to the debug log and, when Logger.logEnabled is set,
 * to the log file. EventBus registration is opt-in: useEventBus() is checked in onCreate to
 * register and in onDestroy to unregister, both on the default bus of the org.simple.eventbus
 * library. setUserVisibleHint also forwards visibility changes to the onUserVisibleChanged hook
 * for subclasses.
 */
package com.evtania.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.util.Logger;

import lib.tan8.ui.FrameFragment;

import org.simple.eventbus.EventBus;

/**
 * fragment基类
 * 子类重写useEventBus()返回true时注册EventBus
 */
public abstract class BSFragment extends FrameFragment {
    /**
     * 标签
     */
    protected String tag = BSFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The debug message reads "onCreateView" even though it is written from onCreate.
        Logger.debug(tag, "---------onCreateView ");
        // Registration here and unregistration in onDestroy both consult useEventBus(), so an
        // override must return the same value every time.
        if (useEventBus()) {
            // This uses the org.simple.eventbus default bus, which is not the greenrobot bus used
            // by the activity base classes.
            EventBus.getDefault().register(this);
        }

        // File logging in every callback is gated on the Logger.logEnabled flag, so it costs
        // nothing when that flag is off.
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onCreate");
        }
    }

    /**
     * 默认不使用EventBus
     */
    protected boolean useEventBus() {
        // Returning false means neither register nor unregister is ever called for this fragment.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onAttach");
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onActivityCreated");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (Logger.logEnabled) {
            // Logs whether a saved state bundle was given, which tells a first creation apart from
            // a restore.
            Logger.logToFileDebug(tag, "onCreateView bundle null:" + String.valueOf(savedInstanceState == null));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onSaveInstanceState bundle null:" + String.valueOf(outState == null));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        Logger.debug(tag, "---------onResume ");
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onResume");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onPause");
        }
        Logger.debug(tag, "---------onPause ");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onDestroyView");
        }
        Logger.debug(tag, "---------onDestroyView ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering uses the same condition as onCreate and runs before super.onDestroy.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onDetach");
        }
        super.onDetach();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "setMenuVisibility");
        }
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "onHiddenChanged");
        }
        Logger.debug(tag, "---------onHiddenChanged hidden:" + String.valueOf(hidden));
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hook runs before the superclass handles the new hint.
        onUserVisibleChanged(isVisibleToUser);
        if (Logger.logEnabled) {
            Logger.logToFileDebug(tag, "setUserVisibleHint");
        }
        Logger.debug(tag, "---------setUserVisibleHint isVisibleToUser:" + String.valueOf(isVisibleToUser));
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * No-op by default; subclasses override it to react to each setUserVisibleHint call.
     */
    public void onUserVisibleChanged(boolean visible) {
    }
}
