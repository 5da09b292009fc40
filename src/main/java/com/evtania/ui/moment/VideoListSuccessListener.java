package com.evtania.ui.moment;

import com.android.volley.Response;
import com.evtania.entity.LearnVideoEntity;

import java.util.List;

/**
 * One page of learning videos. Page 1 replaces the list, later pages are appended; a page
 * shorter than the page size turns load-more off. On success the next request asks for the
 * following page.
 */
class VideoListSuccessListener implements Response.Listener<LearnVideoEntity> {

	static final int PAGE_SIZE = 20;

	private final GeekLearnPlayContentActivity activity;

	VideoListSuccessListener(GeekLearnPlayContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(LearnVideoEntity response) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		List<LearnVideoEntity.LearnVideoListEntity> page = null;
		if (response != null && response.getData() != null) {
			page = response.getData().getResult();
		}
		if (activity.pageNo == 1) {
			activity.videoEntities.clear();
		}
		if (page == null || page.isEmpty()) {
			activity.listView.setPullLoadEnable(false);
		} else {
			activity.videoEntities.addAll(page);
			activity.listView.setPullLoadEnable(page.size() >= PAGE_SIZE);
			activity.pageNo++;
		}
		activity.adapter.notifyDataSetChanged();
	}
}
