/*
 * Base activity that keeps a lifecycle flag, tracks the instance in the shared ActivityStack and
 * reports page time to the analytics SDKs. onCreate loads a native library, registers the activity
 * and sets up a DataKeeper before calling the superclass. onResume and onPause send matched start
 * and end analytics events, and onDestroy removes the activity from the stack. The navigation,
 * view lookup and toast helpers are thin wrappers that subclasses call directly.
 */
package com.evtania.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evtania.util.DataKeeper;
import com.evtania.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import lib.tan8.ui.ActivityStack;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;

/**
 * 公共基类Activity，也可当普通Activity使用
 */
public abstract class BSActivity extends FrameActivity {

	/**
	 * Log tag; it holds BSActivity's own simple name unless a subclass assigns its own.
	 */
	protected String tag = BSActivity.class.getSimpleName();
	public Activity aty;

	/**
	 * Only onResume, onPause, onStop and onDestroy update this flag, so it reads DESTROY until the
	 * first onResume and is not changed by onStart or onRestart.
	 */
	public ActivityState activityState = ActivityState.DESTROY;
	
	protected DataKeeper mDataKeeper;
	
	public enum ActivityState{
		 RESUME, PAUSE, STOP, DESTROY
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When TanDebug.isTv is true, the native library is not loaded; the load runs before
		// super.onCreate.
		if (!TanDebug.isTv) {
			System.loadLibrary("tan8guitar");
		}
		aty = this;
		// The activity is added to the stack before super.onCreate and removed in onDestroy only
		// after super.onDestroy returns.
		ActivityStack.getInstance().addActivity(this);
		mDataKeeper = new DataKeeper(this, null);
		Logger.debug(tag, "---------onCreat ");
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Walks the decor view down to the first child of its first child, which is usually the
	 * inflated layout; a non-ViewGroup at the middle level would throw ClassCastException.
	 */
	public View getContentView() {
		ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();   
		viewGroup = (ViewGroup) viewGroup.getChildAt(0);  
		return viewGroup.getChildAt(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug(tag, "---------onStart ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// MobclickAgent.onResume here must pair with MobclickAgent.onPause in onPause for page
		// durations to be counted.
		MobclickAgent.onResume(this);
		if (CommonConstant.isMiStatEnabled) {
			MiStatInterface.recordPageStart(this, null);
		}
		activityState = ActivityState.RESUME;
		Logger.debug(tag, "---------onResume ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		if (CommonConstant.isMiStatEnabled) {
			MiStatInterface.recordPageEnd();
		}
		activityState = ActivityState.PAUSE;
		Logger.debug(tag, "---------onPause ");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		activityState = ActivityState.STOP;
		Logger.debug(tag, "---------onStop ");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.debug(tag, "---------onRestart ");
	}

	@Override
	protected void onDestroy() {
		// The state is set to DESTROY before super.onDestroy, so code reached from the superclass
		// already sees it.
		activityState = ActivityState.DESTROY;
		Logger.debug(tag, "---------onDestroy ");
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}


	/**
	 * Starts the target and then finishes the activity passed in as aty, which need not be this
	 * one.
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

	public void showActivityForResult(Activity aty, Class<?> cls, Bundle extras) {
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
	
	//用类型转换转化成你要的类型
	@SuppressWarnings("unchecked")
	public <T> T $(int resId) {  
	    // The cast is unchecked, so a wrong target type fails with ClassCastException where the
	    // caller assigns the result.
	    return (T) findViewById(resId);  
	}  
	
	public void showMsg(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}
	
	public void showLongMsg(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
	}

}
