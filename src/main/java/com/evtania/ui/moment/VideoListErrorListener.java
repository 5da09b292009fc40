package com.evtania.ui.moment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed page leaves the list as it was and ends the refresh or load-more spinner.
 */
class VideoListErrorListener implements Response.ErrorListener {

	private final GeekLearnPlayContentActivity activity;

	VideoListErrorListener(GeekLearnPlayContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.listView.onLoadFailed();
	}
}
