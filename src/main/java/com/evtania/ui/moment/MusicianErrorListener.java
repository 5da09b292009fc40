package com.evtania.ui.moment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed page keeps the musicians already shown and ends the spinner.
 */
class MusicianErrorListener implements Response.ErrorListener {

	private final MusicianListActivity activity;

	MusicianErrorListener(MusicianListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.listView.onLoadFailed();
	}
}
