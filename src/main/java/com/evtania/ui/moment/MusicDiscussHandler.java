package com.evtania.ui.moment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtania.R;
import com.evtania.adapter.DiscussAdapter;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.util.MethodPUB;
import com.evtania.view.DialogManager;
import com.lantavel.utils.OnSendButtonClickListener;

import java.lang.ref.WeakReference;

/**
 * Results sent to ContentMusicActivity by the calls it makes with its handler:
 * <ul>
 * <li>{@link #MSG_COLLECT_CHANGED} from ShareUtil.shareMusic, obj the new collected state;</li>
 * <li>{@link #MSG_DISCUSS_POSTED} from MethodPUB.postDiscuss/postComment: page 1 of the
 * discussion is loaded again;</li>
 * <li>{@link #MSG_SCORE_DOWNLOADED} from MusicGuiDownAndPlay.downloadAndPlay: the score is on the
 * device now, so the favorite tab shows it as added;</li>
 * <li>{@link DiscussAdapter#MSG_DISCUSS_CLICK} from the comment list: a tapped comment opens the
 * comment box as a reply to it.</li>
 * </ul>
 */
class MusicDiscussHandler extends Handler {

	static final int MSG_COLLECT_CHANGED = 1000;
	static final int MSG_DISCUSS_POSTED = 2000;
	static final int MSG_SCORE_DOWNLOADED = 1001;

	private final WeakReference<ContentMusicActivity> activityRef;

	MusicDiscussHandler(ContentMusicActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<ContentMusicActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		final ContentMusicActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_COLLECT_CHANGED:
			if (msg.obj instanceof Boolean) {
				activity.setCollected((Boolean) msg.obj);
			}
			break;
		case MSG_DISCUSS_POSTED:
			if (activity.musicId != null) {
				activity.loadDiscuss(true, activity.musicId);
			}
			break;
		case MSG_SCORE_DOWNLOADED:
			activity.favTab.setChecked(R.drawable.bottom_addsuccess,
					activity.getResources().getString(R.string.addSucces));
			break;
		case DiscussAdapter.MSG_DISCUSS_CLICK:
			if (msg.obj instanceof MusicDiscussEnitity && activity.musicId != null) {
				final MusicDiscussEnitity discuss = (MusicDiscussEnitity) msg.obj;
				DialogManager.getInstance().showDiscussDialog(activity, new OnSendButtonClickListener() {
					@Override
					public void onSendButtonClicked(CharSequence text) {
						MethodPUB.postComment(activity, activity.musicId, activity.musicId, text.toString(),
								activity.handler, discuss.getId(), discuss.getUid(), discuss.getUsername());
					}
				}, "@" + (discuss.getUsername() == null ? "" : discuss.getUsername()), activity.shareKey);
			}
			break;
		default:
			break;
		}
	}
}
