package com.evtania.ui.moment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The music info could not be loaded: the list shows the failure and musicInfo stays as it was.
 */
class MusicInfoErrorListener implements Response.ErrorListener {

	private final ContentMusicActivity activity;

	MusicInfoErrorListener(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.listView.onLoadFailed();
	}
}
