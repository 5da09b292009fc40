package com.lorlenor.tool.readsheet;

/**
 * Told when the config dialog of the read-sheet home closes with a new setting; it shows the new
 * question count on that screen.
 */
public class DialogResultListener {

	private final ReadSheetConfiureActivity activity;

	public DialogResultListener(ReadSheetConfiureActivity activity) {
		this.activity = activity;
	}

	public void onResult() {
		activity.updateCountText();
	}
}
