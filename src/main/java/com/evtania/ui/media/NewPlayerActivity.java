/*
 * Plays a single video in a fragment hosted by a plain FrameLayout, while a separate network
 * request checks the video id in the background. Callers go through playVideo, which asks for
 * confirmation when JCUtils reports no Wi-Fi, or through startPlayVideoActivity, which packs the
 * path, title, id and direct-play flag into intent extras. onCreate reads the same key strings
 * back, so the keys in both places must match. The check never blocks playback; its only visible
 * outcome is a toast.
 */
package com.evtania.ui.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.PlayerFragment;
import com.evtania.dynamicmode.newlesson.base.BaseActivity;
import com.evtania.player.JCUtils;
import com.evtania.util.ActivityUtil;
import com.evtania.util.Constants;
import com.evtania.util.ImmersiveTitle;

import lib.tan8.util.StringUtil;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;

public class NewPlayerActivity extends BaseActivity {
	PlayerFragment playerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		// The id is set before the view is attached so that the fragment transaction below can
		// find the container by R.id.player_container.
		content.setId(R.id.player_container);

		ImmersiveTitle immerTitle = ImmersiveTitle.attachTo(this, content);
		immerTitle.setBackgroundRes(R.color.title_background);

		//校验视频是否合法
		String videoId = getIntent().getStringExtra("com.evtania.EXTRA_STRING_VIDEO_ID");
		// Runs before the fragment is added but only queues a request, so the player starts
		// whatever the answer turns out to be.
		verifyVideo(videoId);

		// The fragment gets the URL, title and direct-play flag; the video id is used only by
		// verifyVideo.
		playerFragment = PlayerFragment.newInstance(getIntent().getStringExtra("com.evtania.EXTRA_STRING_VIDEO_URL"),
				getIntent().getStringExtra("com.evtania.EXTRA_STRING_VIDEO_TITLE"),
				getIntent().getBooleanExtra("com.evtania.EXTRA_STRING_VIDEO_PLAYDIRECT", false));
		getSupportFragmentManager().beginTransaction().
				replace(R.id.player_container, playerFragment)
				.commit();
	}

	private void verifyVideo(String videoId) {
		// No request is made when StringUtil.isEmpty reports the id as empty.
		if (!StringUtil.isEmpty(videoId)) {
			String reqVideodefUrl = String.format(Constants.videoDefinitionUrlFormat, videoId);
			StringRequest request = new StringRequest(StringRequest.Method.GET,
					reqVideodefUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {

					if (result == null) {
						ToastUtil.show(R.string.video_check_failed);
						return;
					}

					// The body is checked as raw text for the substring "code":1 rather than
					// parsed as JSON; any body without that substring gets the failure toast.
					if (!result.contains("\"code\":1"))
						ToastUtil.show(R.string.video_check_failed);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});

			VolleyUtil.getQueue(this).add(request);
		}
	}

	public static void startPlayVideoActivity(Activity activity, String videoPath, String title,
											   String videoId, boolean directPlay) {
		Bundle bundle = new Bundle();
		bundle.putString("com.evtania.EXTRA_STRING_VIDEO_URL", videoPath);
		bundle.putBoolean("com.evtania.EXTRA_STRING_VIDEO_PLAYDIRECT", directPlay);
		// Title and id pass through StringUtil.nullToEmptyString before they are stored; the URL
		// and flag are stored as given.
		bundle.putString("com.evtania.EXTRA_STRING_VIDEO_TITLE", StringUtil.nullToEmptyString(title));
		bundle.putString("com.evtania.EXTRA_STRING_VIDEO_ID", StringUtil.nullToEmptyString(videoId));

		ActivityUtil.startActivity(activity, NewPlayerActivity.class, bundle);
	}

	/**
	 * Both branches start the player with directPlay set to false. Off Wi-Fi the start only
	 * happens if the user taps the continue button, and the cancel button just closes the dialog.
	 */
	public static void playVideo(final Activity activity, final String videoPath, final String title,
								 final String videoId) {
		if (!JCUtils.isWifiConnected(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(
					activity.getString(com.evtania.player.R.string.play_confirm_message));
			builder.setPositiveButton(activity.getString(com.evtania.player.R.string.play_confirm_continue),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
							startPlayVideoActivity(activity, videoPath, title, videoId, false);
						}
					});
			builder.setNegativeButton(activity.getString(com.evtania.player.R.string.play_confirm_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			startPlayVideoActivity(activity, videoPath, title, videoId, false);
		}
	}

}
