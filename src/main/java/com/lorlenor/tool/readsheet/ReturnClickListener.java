package com.lorlenor.tool.readsheet;

import android.view.View;

/**
 * Return button of the read-sheet home on phones: closes the screen.
 */
public class ReturnClickListener implements View.OnClickListener {

	private final ReadSheetConfiureActivity activity;

	public ReturnClickListener(ReadSheetConfiureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
