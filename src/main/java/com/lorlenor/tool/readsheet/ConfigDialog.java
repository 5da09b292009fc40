/*
 * Shows a single-choice dialog of question counts with the stored count preselected. A pick stores
 * its index, closes the dialog and then notifies the listener, if one was given.
 */
package com.lorlenor.tool.readsheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Config dialog of the read-sheet home on pads: picks the number of questions of a test.
 */
public class ConfigDialog {

	public void show(Activity activity, final DialogResultListener listener) {
		String[] options = new String[QuestionManager.COUNTS.length];
		for (int i = 0; i < options.length; i++) {
			// Labels follow the order of COUNTS, so which is also the stored count index; picking
			// the second label, 10, stores 1.
			options[i] = QuestionManager.COUNTS[i] + "道题";
		}
		new AlertDialog.Builder(activity)
				.setSingleChoiceItems(options, QuestionManager.getInstance().getCountIndex(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QuestionManager.getInstance().setCountIndex(which);
						dialog.dismiss();
						if (listener != null) {
							listener.onResult();
						}
					}
				}).show();
	}
}
