package com.evtania.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import lib.tan8.util.CommonConstant;
import lib.tan8.vip.pingpluspay.util.PaymentRunnable;

/**
 * Sharing, collecting and paying from the content screens. Sharing opens the share panel of
 * MethodPUB.
 */
public class ShareUtil {

	/**
	 * Opens the share panel with the given title, text, image (url or local path) and link. The
	 * context must be an Activity.
	 */
	public static void share(Context context, String title, String text, String imageUrl, String url) {
		MethodPUB.showShareDialog(context, title, text, imageUrl, url);
	}

	/**
	 * Shares the content page of the score with the given id, titled with the app name.
	 */
	public static void share(Context context, String musicId) {
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		String url = String.format(CommonConstant.getGT_MUSIC_CONTENT(), musicId);
		MethodPUB.showShareDialog(context, title, title, null, url);
	}

	/**
	 * Collects or uncollects the score: isCollect is passed to the collect request as is, and
	 * the handler gets message 1000 with the new state when it succeeds.
	 */
	public static void shareMusic(Context context, String musicId, boolean isCollect, boolean practice,
			Handler handler) {
		MethodPUB.toggleMusicCollect(context, musicId, isCollect, practice, handler);
	}

	/**
	 * True while another window (a dialog or popup such as the share panel) is in front of the
	 * activity, or when the activity is closing.
	 */
	public static boolean isBusy(Activity activity) {
		return activity.isFinishing() || !activity.hasWindowFocus();
	}

	/**
	 * Opens the payment screen for the charge returned by the server; the result comes back to
	 * the activity's onActivityResult.
	 */
	public static void pay(Activity activity, String charge) {
		PaymentRunnable.startWeChatPay(activity, charge);
	}
}
