package com.evtania.ui.moment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A discussion page failed: the comments already shown stay.
 */
class DiscussErrorListener2 implements Response.ErrorListener {

	private final ContentMusicActivity activity;

	DiscussErrorListener2(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.listView.onLoadFailed();
	}
}
