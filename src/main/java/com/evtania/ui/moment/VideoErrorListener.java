package com.evtania.ui.moment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The video list could not be loaded: the grid is hidden.
 */
class VideoErrorListener implements Response.ErrorListener {

	private final ContentMusicActivity activity;

	VideoErrorListener(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.shareGrid.setVisibility(View.GONE);
	}
}
