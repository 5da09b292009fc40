/*
 * Writes the received MusicInfoEntity into fields and views that ContentMusicActivity shares with
 * its other listeners, then chains further loads through loadVideo and loadDiscuss. A missing
 * result stops at onLoadFailed and changes nothing.
 */
package com.evtania.ui.moment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.evtania.entity.MusicContentMusicInfo;
import com.evtania.entity.MusicInfoEntity;

import lib.tan8.util.UILUtil;

/**
 * The music info of ContentMusicActivity arrived: it fills the header, the collect and favorite
 * tabs, then loads the related videos (when the info names a list) and the first page of the
 * discussion.
 */
class MusicInfoSuccessListener implements Response.Listener<MusicContentMusicInfo> {

	private final ContentMusicActivity activity;

	MusicInfoSuccessListener(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MusicContentMusicInfo response) {
		activity.listView.stopRefresh();
		// A null response, data block or result is treated as a failed load.
		MusicInfoEntity info = response == null || response.getData() == null ? null : response.getData().getResult();
		if (info == null) {
			activity.listView.onLoadFailed();
			return;
		}
		activity.musicInfo = info;
		// An id given to the screen is kept; the info's id fills in only when there is none, so
		// the discussion load below has one.
		if (activity.musicId == null) {
			activity.musicId = info.getId();
		}
		// A title given to the screen is kept; otherwise the song title is shown in bold.
		if (activity.title == null) {
			activity.titleView.getPaint().setFakeBoldText(true);
			activity.titleView.setText(info.getTitle());
		}
		activity.nameView.setText(nullToEmpty(info.getSinger()));
		activity.infoView.setText(nullToEmpty(info.getUsername()));
		activity.sourceView.setText(nullToEmpty(info.getTitle()));
		activity.introView.setText(nullToEmpty(info.getInfo()));
		activity.likeCountView.setText(nullToEmpty(info.getCollects()));
		activity.shareCountView.setText(nullToEmpty(info.getViews()));
		UILUtil.setImage(activity.coverView, nullToEmpty(info.getTitlepic()));
		UILUtil.setImage(activity.coverImage, nullToEmpty(info.getTitlepic()));
		UILUtil.setImage(activity.avatarView, nullToEmpty(info.user_avatar));

		// Only the exact string "1" counts as collected; null or any other value clears the
		// collect state.
		activity.setCollected("1".equals(info.iscollect));
		activity.updateFavoriteState(info.getId(), info.lastupdate);
		if (!TextUtils.isEmpty(info.video_url)) {
			activity.loadVideo(info.video_url);
		}
		// The discussion loads from its first page, so any comments already listed are replaced.
		if (activity.musicId != null) {
			activity.loadDiscuss(true, activity.musicId);
		}
	}

	private static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}
}
