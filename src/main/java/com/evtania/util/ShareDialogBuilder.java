package com.evtania.util;

import android.app.Activity;

import com.evtania.entity.MusicInfoEntity;
import com.ralvora.piano.yp.GetYpFragment;
import com.ralvora.piano.yp.GetYpTask;
import com.ralvora.piano.yp.listener.OnCompleteCallback;

/**
 * Builds the dialog that downloads a piano score after it was added to the favorites.
 */
public class ShareDialogBuilder {

	/**
	 * Shows the download dialog for the score and returns it; the callback hears when the
	 * download completes.
	 */
	public GetYpFragment build(Activity activity, MusicInfoEntity musicInfo, OnCompleteCallback callback) {
		return GetYpFragment.showGetYpDialog(activity.getFragmentManager(),
				YPDownloader2.parseIntSafe(musicInfo.getId()), GetYpTask.FLAG_DOWNLOAD, callback, activity);
	}
}
