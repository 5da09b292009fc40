package com.evtania.ui.moment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtania.view.TitleView;

import java.lang.ref.WeakReference;

/**
 * Title bar events of GeekLearnPlayContentActivity: a tap on the title scrolls the video list
 * back to its top.
 */
class ListHandler extends Handler {

	private final WeakReference<GeekLearnPlayContentActivity> activityRef;

	ListHandler(GeekLearnPlayContentActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<GeekLearnPlayContentActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GeekLearnPlayContentActivity activity = activityRef.get();
		if (activity == null || activity.listView == null) {
			return;
		}
		if (msg.what == TitleView.TITLE_EVENT_CENTER) {
			activity.listView.setSelection(0);
		}
	}
}
