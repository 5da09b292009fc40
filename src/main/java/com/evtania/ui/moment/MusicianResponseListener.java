/*
 * Applies one page of answers to MusicianListActivity's shared musicians list and to its
 * pull-to-load state. Each request gets its own instance, with refresh fixed when it is created.
 */
package com.evtania.ui.moment;

import com.android.volley.Response;
import com.evtania.entity.MusicMusicianContent;
import com.evtania.entity.MusicMusicianContent.MusicMusicianContentEnitity;

import java.util.List;

/**
 * One page of musicians: a refresh replaces the list, load-more appends. Load-more stays on only
 * while full pages arrive.
 */
class MusicianResponseListener implements Response.Listener<MusicMusicianContent> {

	private final MusicianListActivity activity;
	private final boolean refresh;

	MusicianResponseListener(MusicianListActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onResponse(MusicMusicianContent response) {
		// Both spinners are stopped, whichever kind of request this was.
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		List<MusicMusicianContentEnitity> page = null;
		if (response != null && response.getData() != null) {
			page = response.getData().getResult();
		}
		if (refresh) {
			activity.musicians.clear();
		}
		if (page == null || page.isEmpty()) {
			activity.listView.setPullLoadEnable(false);
			// An empty refresh simply shows an empty list; only an empty load-more page reports
			// that there is no more data.
			if (!refresh) {
				activity.listView.showNoMoreData();
			}
		} else {
			activity.musicians.addAll(page);
			// A short page ends paging: with a pageSize of 20, a page of 20 keeps load-more on,
			// while a page of 12 turns it off.
			activity.listView.setPullLoadEnable(page.size() >= activity.pageSize);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
