package com.evtania.ui.moment;

import com.evtania.util.MethodPUB;
import com.lantavel.utils.OnSendButtonClickListener;

/**
 * Send button of the comment box of ContentMusicActivity: posts the text as a comment on this
 * music. When the server took it, MethodPUB tells the screen's handler, which reloads the
 * discussion.
 */
class ShareClickListener implements OnSendButtonClickListener {

	private final ContentMusicActivity activity;

	ShareClickListener(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendButtonClicked(CharSequence msg) {
		if (activity.musicId == null || msg == null) {
			return;
		}
		MethodPUB.postDiscuss(activity, activity.musicId, activity.musicId, msg.toString(), activity.handler);
	}
}
