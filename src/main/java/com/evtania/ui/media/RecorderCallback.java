/*
 * Hands the outcome of a RecordEncoder recording to the recorder screen: success goes through the
 * activity's finishWithResult, and failure shows the message briefly before closing the screen.
 */
package com.evtania.ui.media;

import android.app.Activity;
import android.widget.Toast;

import com.evtania.ui.media.encoder.RecordEncoder;

import java.io.File;

/**
 * Ends the recorder screen: a finished recording returns RESULT_OK, a failed one
 * RESULT_CANCELED.
 */
class RecorderCallback implements RecordEncoder.Callback {

	private final RecorderActivity activity;

	RecorderCallback(RecorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRecordFinished(File file) {
		activity.finishWithResult();
	}

	@Override
	public void onRecordError(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		// The result is set before finish() so the caller receives RESULT_CANCELED.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
