package com.evtania.ui.moment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtania.view.TitleView;

import java.lang.ref.WeakReference;

/**
 * Title bar events of MusicianListActivity: a tap on the title goes back to the top and loads
 * the list again.
 */
class MusicianHandler extends Handler {

	private final WeakReference<MusicianListActivity> activityRef;

	MusicianHandler(MusicianListActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<MusicianListActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MusicianListActivity activity = activityRef.get();
		if (activity == null || activity.listView == null) {
			return;
		}
		if (msg.what == TitleView.TITLE_EVENT_CENTER) {
			activity.resetList();
		}
	}
}
