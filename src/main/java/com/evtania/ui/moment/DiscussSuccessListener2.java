package com.evtania.ui.moment;

import com.android.volley.Response;
import com.evtania.entity.MusicDiscuss;
import com.evtania.entity.MusicDiscussEnitity;

import java.util.List;

/**
 * One page of the discussion of ContentMusicActivity. A refresh replaces the list; every page
 * with entries moves pageIndex on, and load-more stays on only while full pages arrive.
 */
class DiscussSuccessListener2 implements Response.Listener<MusicDiscuss> {

	private final ContentMusicActivity activity;
	private final boolean refresh;

	DiscussSuccessListener2(ContentMusicActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onResponse(MusicDiscuss response) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		List<MusicDiscussEnitity> page = response == null || response.getData() == null ? null
				: response.getData().getResult();
		if (refresh) {
			activity.discussList.clear();
		}
		if (page == null || page.isEmpty()) {
			activity.listView.setPullLoadEnable(false);
		} else {
			activity.discussList.addAll(page);
			activity.pageIndex++;
			activity.listView.setPullLoadEnable(page.size() >= activity.pageSize);
		}
		activity.discussAdapter.notifyDataSetChanged();
	}
}
