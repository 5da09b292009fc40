package com.evtania.ui.learn;

import android.widget.Toast;

import com.android.volley.listener.HttpBackListener;
import com.evtania.R;
import com.evtania.entity.Tick;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evtania.util.Logger;

/**
 * Receives the lesson's note file (the entity's up_file): a JSON Tick with the left and right
 * hand notes. The lists go to the activity; when the video already plays, the timer is restarted
 * so that its signal is built from the loaded notes.
 */
class VideoLoadCallback implements HttpBackListener<String> {

	private final PianoLearnPlayActivity activity;

	VideoLoadCallback(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String json) {
		Tick tick = null;
		try {
			tick = new Gson().fromJson(json, Tick.class);
		} catch (JsonSyntaxException e) {
			Logger.debug(activity.logTag, "note data not readable: " + e.getMessage());
		}
		if (tick == null) {
			onFail(0, "");
			return;
		}
		activity.leftNotes = tick.getLeft_notes();
		activity.rightNotes = tick.getRight_notes();
		if (activity.playing) {
			activity.cancelTimer("notesLoaded");
			activity.startSignalTimer();
		}
	}

	@Override
	public void onFail(int code, String msg) {
		Logger.debug(activity.logTag, "note data failed " + code + " " + msg);
		if (!activity.isFinishing()) {
			Toast.makeText(activity, R.string.community_notes_load_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
