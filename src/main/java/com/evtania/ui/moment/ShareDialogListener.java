package com.evtania.ui.moment;

import com.evtania.R;
import com.ralvora.piano.yp.listener.OnCompleteCallback;

/**
 * Download dialog of a piano score just added to the favorites: once the score is downloaded the
 * favorite tab shows it as added.
 */
class ShareDialogListener implements OnCompleteCallback {

	private final ContentMusicActivity activity;

	ShareDialogListener(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		activity.favTab.setChecked(R.drawable.bottom_addsuccess, activity.getResources().getString(R.string.addSucces));
	}

	@Override
	public void onNotComplete() {
		// Not downloaded: the tab keeps its state; the favorite entry stays, so adding is not
		// offered twice.
	}
}
