/*
 * Base activity that turns every setContentView call into a fixed sequence: the view is set, a
 * ViewHelper is built over it, then findViews, initViews and initData run in that order.
 * Subclasses opt into EventBus by overriding openEventBus. The same method decides registration in
 * onCreate and unregistration in onDestroy, so its answer must not change during the activity's
 * life or the two calls will not match.
 */
package com.evtania.pianotools.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import lib.tan8.util.ViewHelper;

import org.simple.eventbus.EventBus;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    public static String TAG = "BaseActivity";


    public ViewHelper mViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is static, so it holds the simple name of whichever subclass instance was created
        // last, shared by all instances.
        TAG = this.getClass().getSimpleName();
        if (openEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own layout params; passing the view
        // to the View overload makes the hook sequence run once.
        View contentView = View.inflate(this, layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);

        // mViewHelper is built before findViews, initViews and initData so the hooks can use it;
        // they run again on every setContentView call.
        mViewHelper = new ViewHelper(this, contentView);

        findViews();
        initViews();
        initData();
    }

    /**
     * Looks up the views that initViews and initData use; runs first.
     */
    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void initData() {

    }

    public boolean openEventBus() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (openEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Applies visible, one of the View visibility constants, to each view in turn; a null or empty
     * array does nothing.
     */
    public void setViewVisable(int visible, View... views) {
        if (views == null || views.length <= 0) {
            return;
        }
        for (View view : views) {
            view.setVisibility(visible);
        }
    }


}
