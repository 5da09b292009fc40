/*
 * Overrides the four BSActivity hooks with empty bodies, so the activity sets no content view and
 * handles no clicks.
 */
package com.evtania.ui.learn;

import android.view.View;

import com.evtania.ui.base.BSActivity;

/**
 * 单个教程
 */
public class TutotialDetailActivity extends BSActivity {

	@Override
	public void setRootView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}

}
