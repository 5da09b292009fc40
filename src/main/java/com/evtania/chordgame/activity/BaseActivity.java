/*
 * Base for the game's screens. onCreate runs the subclass hooks initLayout, initViews and initData
 * in that order, with the immersive title bar applied between the first two. It keeps the activity
 * registered on the greenrobot event bus until onDestroy, and reports resume and pause to
 * MobclickAgent.
 */
package com.evtania.chordgame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tan.R;
import com.evtania.util.ImmersiveTitle;
import com.umeng.analytics.MobclickAgent;

import lib.tan8.util.ViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends Activity implements View.OnClickListener
{
	/**
	 * Static, so it is shared by every instance; each onCreate overwrites it with the simple name
	 * of the subclass being created.
	 */
	static String tag = BaseActivity.class.getSimpleName();
	protected Activity activity;
	protected ViewHelper viewHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// initLayout must call setContentView, because that is where viewHelper is created, and
		// the ImmersiveTitle call below reads its root view.
		initLayout();
		// ======== 以下是全屏沉浸相关代码 ========
		ImmersiveTitle.from(viewHelper.getRootView())
				.setBackgroundRes(R.color.title_bar_color);
		
		// ======== 以上是全屏沉浸相关代码 ========
		initViews();
		initData();
		tag = getClass().getSimpleName();
		// 事件总线初始化，接收Event
		EventBus.getDefault().register(this);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		// Routing through the View overload makes viewHelper wrap the content root for layouts
		// given by resource id as well.
		setContentView(View.inflate(this, layoutResID, null));
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		this.viewHelper = new ViewHelper(this, view);
	}

	protected abstract void initLayout();

	protected abstract void initViews();

	protected abstract void initData();

	/**
	 * 实现OnClickListener的onClick方法，这里为空实现，由子类覆盖。
	 */
	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onMessageEvent(Object messageEvent){}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
