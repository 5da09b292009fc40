/*
 * Hosts the sheet-reading configuration screen. initWidget puts a phone or pad config view into
 * the fr_content frame depending on ScreenTools.isPhone, and the test button opens
 * ReadSheetActivity. The question count label is refreshed from QuestionManager on each resume.
 */
package com.lorlenor.tool.readsheet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenor.sheetconfig.view.PadConfigView;
import com.lorlenor.sheetconfig.view.PhoneConfigView;
import com.ralvora.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.view.TitleReturnView;

import lib.tan8.util.ScreenTools;

public class ReadSheetConfiureActivity extends BSActivity {

	private TextView countText;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_sheet_config);
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initWidget() {
		countText = (TextView) findViewById(R.id.tv_test_count);
		FrameLayout fr = (FrameLayout) findViewById(R.id.fr_content);
		View configView = null;
		// Phones get a return control on the title bar. Pads instead show btn_config_pad, with
		// this activity as its click listener, just like btn_test.
		if (ScreenTools.isPhone) {
			configView = new PhoneConfigView(this);
			((TitleReturnView)findViewById(R.id.trv)).showReturn(true).setReturnListener(new ReturnClickListener(this));
		} else{
			configView = new PadConfigView(this);
			View btn = findViewById(R.id.btn_config_pad);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}
		fr.addView(configView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		findViewById(R.id.btn_test).setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// This runs on every resume, so coming back from ReadSheetActivity shows the current
		// count. countText must already be found by initWidget at this point.
		updateCountText();
		super.onResume();
	}

	/**
	 * update questions count
	 */
	final void updateCountText() {
		// The count is followed by a fixed suffix, so a count of 12 shows as "12道题".
		countText.setText(QuestionManager.getInstance().getCount() + "道题");
	}
	
	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_test) {
			showActivity(aty, ReadSheetActivity.class);
		} else if (id == R.id.btn_config_pad) {
			showConfigDialog();
		}
	}
	
	private void showConfigDialog() {
		new ConfigDialog().show(this, new DialogResultListener(this));
	}
}
