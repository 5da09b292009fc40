/*
 * Shows the tone mark configuration layout and lets a ToneMarkConfigPresenter, built in
 * setRootView, set it up in initWidget.
 */
package com.lorlenor.tool.readsheet;

import android.view.View;

import com.ralvora.R;
import com.evtania.presenter.SheetConfigPresenter;
import com.evtania.ui.base.BSActivity;

public class ReadSheetConfigToneMark extends BSActivity {

    private SheetConfigPresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sheet_config_tone_mark);
        presenter = new ToneMarkConfigPresenter(this);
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

	}

    @Override
    protected void onDestroy() {
        // Clearing the reference before super.onDestroy leaves the destroyed activity holding no
        // presenter.
        presenter = null;
        super.onDestroy();
    }
}
