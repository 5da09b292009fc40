/*
 * Opens a dialog fragment through GetYpFragment.showYpDialog for a music sheet id, passing a login
 * intent and a settings intent titled from a string resource. createKaraokeFragment supplies a
 * callback that starts MusicPlayerActivity with the id and the karaoke flag when the dialog
 * reports completion. createFragmentFromResult first adds the result's details to the
 * PianoSheetMaintainer cache and then uses the caller's own callback.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.Intent;

import com.lorlenor.yp.GetYpFragment;
import com.lorlenor.yp.GetYpTask;
import com.ralvora.activity.MusicPlayerActivity;
import com.tan.R;
import com.evtania.entity.SecoundDynamicTitleEntity;
import com.evtania.ui.moment.SettingDBActivity;

import lib.tan8.util.CommonConstant;

public class YPDownloader2 {

	public static GetYpFragment createKaraokeFragment(final Activity activity,
			final String musicId, final boolean karaMode) {

		GetYpTask.OnCompleteCallback listener = new GetYpTask.OnCompleteCallback() {
			@Override
			public void onComplete() {
				Intent intent = new Intent(activity, MusicPlayerActivity.class);
				intent.putExtra("musicId", musicId);
				intent.putExtra("mIsKaraMode", karaMode);
				activity.startActivity(intent);
			}

			// Partial progress is ignored; only completion opens the player.
			@Override
			public void onNotComplete(int progress, String sheetName) {
			}

		};

		Intent loginIntent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
		Intent settingIntent = new Intent(activity, SettingDBActivity.class);
		settingIntent.putExtra("title", Tan8Application.getContext().getString(
				R.string.aL));
		settingIntent.putExtra("type", 2);

		// A non-numeric id reaches the dialog as 0 through parseIntSafe.
		return GetYpFragment.showYpDialog(loginIntent, settingIntent, activity.getFragmentManager(),
				parseIntSafe(musicId), 2, listener, activity, false);

	}

	public static GetYpFragment createFragmentFromResult(Activity activity,
			SecoundDynamicTitleEntity.SecoundDynamicTitleData.SecoundDynamicTitleResult result,
			GetYpTask.OnCompleteCallback onCompleteCallback) {
		PianoSheetMaintainer.getInstance().addToCache(result.getId(), result.getTitle(),
				result.getImage_url(), result.getSinger(), result.getViews(), result.getUrl());

		Intent loginIntent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
		Intent settingIntent = new Intent(activity, SettingDBActivity.class);
		settingIntent.putExtra("title", Tan8Application.getContext().getString(
				R.string.aL));
		settingIntent.putExtra("type", 2);
		return GetYpFragment.showYpDialog(loginIntent, settingIntent, activity.getFragmentManager(),
				parseIntSafe(result.getId()), 1, onCompleteCallback, activity,
				false);
	}

	/**
	 * Any parse failure, including null or text such as "12a", returns 0 instead of throwing, so 0
	 * also means the id could not be read.
	 */
	public static int parseIntSafe(String number) {
		try {
			return Integer.parseInt(number);
		} catch (Exception e) {
			return 0;
		}

	}
}
