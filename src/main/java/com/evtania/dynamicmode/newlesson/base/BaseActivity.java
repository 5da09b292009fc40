/*
 * Base activity that sets up the shared context, a ViewHelper over the content view and optional
 * EventBus registration, and reports resume and pause to MobclickAgent. Subclasses call
 * setContentView, which runs initViews and then initData after the view is attached.
 */
package com.evtania.dynamicmode.newlesson.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import lib.tan8.util.ViewHelper;

import org.simple.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

  public Context mContext;
  /**
   * Static, so it is shared by every activity and holds the simple name of whichever one was
   * created last.
   */
  public static String TAG = "BaseActivity";
  public ViewHelper mViewHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    TAG = getClass().getSimpleName();
    // openEventBus must return the same value here and in onDestroy, so that each register is
    // matched by exactly one unregister.
    if (openEventBus()) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void setContentView(int layoutId) {
    // The view is inflated with a null parent so that the View overload below runs and sets up the
    // helper and init hooks.
    setContentView(View.inflate(this, layoutId, null));
  }

  @Override
  public void setContentView(View view) {
    // The view is attached first, so that initViews and initData can look up views through
    // mViewHelper.
    super.setContentView(view);
    mViewHelper = new ViewHelper(this, view);
    initViews();
    initData();
  }

  protected void initViews() {
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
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

  public void setViewVisable(int visable, View... views) {
    // A null or empty varargs array does nothing.
    if (views != null && views.length > 0) {
      for (View view : views) {
        view.setVisibility(visable);
      }
    }
  }

  public void showToast(String strings) {
    Toast.makeText(this, strings, Toast.LENGTH_SHORT).show();
  }
}
