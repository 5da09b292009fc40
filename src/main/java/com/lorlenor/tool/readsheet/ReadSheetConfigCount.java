/*
 * Shows the count configuration layout and hands setup to a CountConfigPresenter. That presenter
 * is created in setRootView so that initWidget can call init on it.
 */
package com.lorlenor.tool.readsheet;

import android.view.View;

import com.ralvora.R;
import com.evtania.presenter.SheetConfigPresenter;
import com.evtania.ui.base.BSActivity;

/**
 * 读谱配置： 音符数量
 */
public class ReadSheetConfigCount extends BSActivity {

	private SheetConfigPresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sheet_config_count);
		presenter = new CountConfigPresenter(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initWidget() {
		presenter.init();
	}

	@Override
	public void widgetClick(View v) {
		// Every click that reaches widgetClick is passed to the presenter unchanged, and the
		// activity keeps no click logic of its own.
		presenter.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
