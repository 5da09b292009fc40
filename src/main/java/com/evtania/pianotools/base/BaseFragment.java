/*
 * Base fragment whose onCreateView asks createView, which subclasses override and usually build
 * with inflate, for its view. When a view comes back, a ViewHelper is wrapped around it and
 * initView then initData run; a null view skips both and leaves viewHelper null. EventBus
 * registration follows openEventBus in onCreate and onDestroy. context and activity are set only
 * in onActivityCreated, which runs after onCreateView, so initView and initData still see them as
 * null on first creation.
 */
package com.evtania.pianotools.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.tan8.util.ViewHelper;

import org.simple.eventbus.EventBus;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public static String TAG = BaseFragment.class.getSimpleName();

    protected Context context;

    protected Activity activity;

    protected ViewHelper viewHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (openEventBus()) {
            EventBus.getDefault().register(this);
        }
        // TAG is static, so it ends up as the simple name of the last created fragment subclass.
        TAG = getClass().getSimpleName();
    }

    private ViewGroup container;
    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflater and container are stored first so that inflate works when createView calls it
        // just below.
        this.inflater = inflater;
        this.container = container;
        View contentView = createView();
        if (contentView != null) {
            viewHelper = new ViewHelper(this, contentView);
            initView(contentView);
            initData();
        }

        return contentView;
    }

    public View createView() {
        return null;
    }

    protected void initView(View contentView) {

    }

    protected View inflate(int layout) {
        // Returns null before onCreateView has run; false keeps the view detached so the framework
        // can add it to container itself.
        return inflater != null ? inflater.inflate(layout, container, false) : null;
    }

    public View findViewById(int id) {
        // Searches only the view returned by createView, and returns null when there was none.
        return viewHelper != null ? viewHelper.findViewById(id) : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        activity = getActivity();
    }

    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (openEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected boolean openEventBus() {
        return false;
    }


    @Override
    public void onClick(View v) {

    }
}
