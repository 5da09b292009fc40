/*
 * Turns a jump description into navigation. A jump is an event id, up to four string parameters
 * and an image URL. Banner clicks, event-bus messages, LinkedTreeMap payloads and comment items
 * all go through dispatchJump. It compares the event id with the public string constants and
 * starts an activity or calls a helper. An id that matches no branch does nothing.
 * createBannerViews builds one clickable ImageView per banner. The singleton exists only to
 * receive event-bus messages between register and unregister. The login branch needs an Activity
 * context and asks for a result with request code 1205.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tan.R;
import com.evtania.dynamicmode.newlesson.NewLessonActivity;
import com.evtania.dynamicmode.secondgrade.SecondDynamicDetailActivity;
import com.evtania.dynamicmode.secondgrade.SecoundDynamic1Activity;
import com.evtania.dynamicmode.secondgrade.SecoundDynamic2Activity;
import com.evtania.entity.BannerData;
import com.evtania.entity.MessagePLEntity;
import com.evtania.ui.moment.ChatActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.view.SwapPartition;

import java.util.ArrayList;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.UILUtil;
import lib.tan8.vip.VipBuyWebActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 处理广点击事件
 */
public class BannerImageEventHandler {
	private static BannerImageEventHandler instance;

	/*
	 * 用这个Uri 来跳到教程列表
	 */
	public final static Uri lessonEventUri= android.net.Uri.parse("content://com.evtania.util/go_to_lesson_event");

	/**
	 * 填写钢琴Id 进入一级页 同时将是否是卡拉的参数也传入
	 */
	public static String openPiano = "open_piano";
	public static String openKalaPiano = "open_kala_piano";
	/**
	 * 填写吉他Id
	 */
	public static String openGuitar = "open_guitar";
	public static String openKalaGuitar = "open_kala_guitar";
	/**
	 * 进入教程栏目
	 */
	public static String openTeachingList = "open_teachinglist";
	/**
	 * 本地跳到课堂
	 */
	public static String openGuitarVideo = "open_guitarvideo";
	public static String openPianoVideo = "open_pianovideo";
	/**
	 * h5视频
	 */
	public static String openWebVideo = "open_Webvideo";
	/**
	 * 网页
	 */
	public static String openWebUrl = "open_weburl";

	/**
	 * 帖子
	 */
	public static String openTiezi = "open_tiezi";
	/**
	 * 谱子详情
	 */
	public static String openYuepuInfo = "open_yuepuinfo";
	public static String openAlbumList = "open_albumList";
	/**
	 * 用户信息
	 */
	public static String openUserInfo = "open_userinfo";
	/**
	 * 二级页面
	 */
	public static String openErjiJumpView = "open_erjiJumpView";
	/**
	 * 二级页,除了h5,给Piano和Guitar用
	 */
	public static String openErjiJumpViewWithPianoGuitar = "open_erjiJumpViewWithPianoGuitar";
	/**
	 * 二级专题页
	 */
	public static String openErjiJumpViewSpecialInfo = "open_erjiJumpViewSpecialinfo";
	/**
	 * 二级专题页2
	 */
	public static String openNewErJiDetailTwoContainView = "open_NewErJiDetailTwoContainView";
	/**
	 * 进入小节课堂
	 */
	public static String openNewKeTang2 = "open_newKeTang_2";

	/**
	 * 聊天窗口
	 */
	public static String openChatWindow = "open_chat_window";
	public static String openToLogin = "open_to_login";
	public static String openShare = "open_share";
	protected static String TAG = BannerImageEventHandler.class.getSimpleName();


	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static BannerImageEventHandler getInstance() {
		if (instance == null)
			return instance = new BannerImageEventHandler();
		return instance;
	}

	/**
	 * Must be paired with unregister, or the bus keeps a reference to this instance.
	 */
	public void register() {
		EventBus.getDefault().register(this);
	}

	public void unregister() {
		EventBus.getDefault().unregister(this);
	}
	/**
	 * The tag is the literal text shown, so a poster must use exactly this string. The context
	 * used for navigation comes from the BannerData itself.
	 */
	@Subscriber(tag = "lib.tan8.util.EventBusTag.WEB_JUMP_EVENT")
	public void onMessageEvent(BannerData data) {
		handleBannerJump(data.getContext(),data);
	}
	/**
	 * Returns one ImageView per banner, in the same order as the list, and an empty list for no
	 * banners. FIT_XY stretches each image to the full width.
	 */
	public static ArrayList<View> createBannerViews(Context cxt, ArrayList<BannerData> tops) {
		ArrayList<View> views = new ArrayList<View>();
		DisplayImageOptions options = UILUtil.getOptionInstance(R.drawable.J, R.drawable.J, R.drawable.J, 10, true, true);
		int count = tops.size();
		for (int i = 0; i < count; i++) {
			final BannerData banner = tops.get(i);
			ImageView imgView = new ImageView(cxt);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgView.setLayoutParams(params);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setBackgroundColor(cxt.getResources().getColor(R.color.k));
			bindBannerView(cxt, banner, imgView, options);
			views.add(imgView);
		}
		return views;
	}

	public static void handleJumpMap(final Context context, LinkedTreeMap<String, Object> jumpMap) {
		// Each value is cast to String, so a non-string value throws ClassCastException. A missing
		// key becomes null, and a null event_id matches no branch.
		String event_id = (String) jumpMap.get("event_id");
		String parm1 = (String) jumpMap.get("parm1");
		String parm2 = (String) jumpMap.get("parm2");
		String parm3 = (String) jumpMap.get("parm3");
		String parm4 = (String) jumpMap.get("parm4");
		String image_url = (String) jumpMap.get("imgurl");
		dispatchJump(context, event_id, parm1, parm2, parm3, parm4, image_url);
	}

	public static void handleBannerJump(final Context context, final BannerData banner) {
		dispatchJump(context, banner.getEvent_id(), banner.getParm1(), banner.getParm2(), banner.getParm3(), banner.getParm4(), banner.getImage_url());
	}

	public static void dispatchJump(final Context context, String event_id, String parm1, String parm2, String parm3, String parm4, String image_url) {
		Intent intent = null;
		// TextUtils.equals accepts null on either side, so a missing id simply falls through every
		// branch. The piano branches cast the context to Activity, so a non-Activity context
		// throws.
		if (TextUtils.equals(event_id, openPiano)) {
			YPDownloader2.createKaraokeFragment((Activity) context, parm1, false);
		} else if (TextUtils.equals(event_id, openKalaPiano)) {
			YPDownloader2.createKaraokeFragment((Activity) context, parm1, true);
		} else if (TextUtils.equals(event_id, openGuitar)) {
			// Both guitar ids make the same call, with parm1 and no third argument.
			MusicGuiDownAndPlay.fetchMusicContent(context, parm1, null);
		} else if (TextUtils.equals(event_id, openKalaGuitar)) {
			MusicGuiDownAndPlay.fetchMusicContent(context, parm1, null);
		} else if (TextUtils.equals(event_id, openWebUrl)) {
			intent = new Intent(context, VipBuyWebActivity.class);
			intent.putExtra("url", parm1);
			context.startActivity(intent);
		} else if (TextUtils.equals(event_id, openWebVideo)) {//视频网页
			intent = new Intent(context, VipBuyWebActivity.class);
			intent.putExtra("url", parm1);
			intent.putExtra("isLandscape", true);
			intent.putExtra("fullScreen", true);
			context.startActivity(intent);
		} else if (TextUtils.equals(event_id, openTiezi)) {
			// parm2 becomes a flag: "1" gives true and "0" gives false.
			SwapPartition.toMsgDetailPage(context, parm1, StringUtil.toInt(parm2) > 0, null, 0);
		} else if (TextUtils.equals(event_id, openUserInfo)) {
			intent = new Intent(context, SpaceContentActivity.class);
			intent.putExtra("uid", parm1);
			context.startActivity(intent);
		} else if (TextUtils.equals(event_id, openErjiJumpView)) {
			intent = new Intent(context, SecoundDynamic1Activity.class);
			intent.putExtra("url", parm1);
			intent.putExtra("title", parm2);
			context.startActivity(intent);
		} else if (TextUtils.equals(event_id, openErjiJumpViewWithPianoGuitar)) {
			intent = new Intent(context, SecoundDynamic2Activity.class);
			intent.putExtra("url", parm1);
			intent.putExtra("title", parm2);
			context.startActivity(intent);
		} else if (TextUtils.equals(event_id, openErjiJumpViewSpecialInfo) || TextUtils.equals(event_id, openNewErJiDetailTwoContainView)) {
			intent = new Intent(context, SecondDynamicDetailActivity.class);
			intent.putExtra("url", parm1);
			intent.putExtra("page", event_id);
			context.startActivity(intent);
		} else if (TextUtils.equals(event_id, openNewKeTang2)) {
			NewLessonActivity.start(context, parm1, parm2, parm3);
		} else if (TextUtils.equals(event_id, openChatWindow)) {
			// Stops before building the chat intent whenever the check returns true.
			if (MethodPUB.ensureLoggedIn(context))
				return;//未登录就不能聊天了
			intent = new Intent(context, ChatActivity.class);//跳到聊天窗口
			intent.putExtra("uid", parm1);
			intent.putExtra("name", parm2);
			context.startActivity(intent);
		} else if (TextUtils.equals(event_id, openToLogin)) {
			((Activity) context).startActivityForResult(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN), 1205);
		} else if (TextUtils.equals(event_id, openShare)) {
			// parm4 goes first, converted from null to an empty string, and the rest follow in the
			// order parm1, parm3, parm2.
			MethodPUB.showSimpleShareDialog(context, StringUtil.nullToEmptyString(parm4), parm1, parm3, parm2);

		}
	}

	public static void bindBannerView(final Context context, final BannerData banner, ImageView imgView, DisplayImageOptions options) {
		String url = banner.getImage_url();
		UILUtil.setImage(imgView, url, options);
		// The listener captures this banner and context, so every click dispatches the jump again.
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBannerJump(context,banner);
			}
		});
	}


	/**
	 *  点击跳到评论话题类型
	 */
	public static void handleCommentJump(Context context, MessagePLEntity.MessagePLResult result, int position) {

		String comment_type = result.comment_type;
		// A thread comment with a jump map follows that map. Otherwise it opens the post by tid
		// and passes along the list position.
		if (TextUtils.equals(comment_type, "thread")) {
			if (result.jumpDic != null) {
				handleJumpMap(context, result.jumpDic);
			} else {
				SwapPartition.toMsgDetailPageForResult(context, result.getTid(), false, null, position);//这里是强制跳去帖子详情
			}
		} else if (TextUtils.equals(comment_type, "piano_yuepu")) {
			// The piano and guitar comment types pass yuepu_url as parm1 and leave every other
			// parameter null.
			dispatchJump(context, openYuepuInfo, result.yuepu_url, null, null, null, null);//跳到谱子详情
		} else if (TextUtils.equals(comment_type, "piano_album")) {
			dispatchJump(context, openAlbumList, result.yuepu_url, null, null, null, null);//跳到专辑列表
		} else if (TextUtils.equals(comment_type, "guitar_yuepu")) {
			dispatchJump(context, openYuepuInfo, result.yuepu_url, null, null, null, null);//跳到谱子详情
		} else if (TextUtils.equals(comment_type, "guitar_album")) {
			dispatchJump(context, openAlbumList, result.yuepu_url, null, null, null, null);//跳到专辑列表
		} else {
			// Any other comment type, including null, only reports the unknown type and does not
			// navigate.
			LibCrossedLogic.joinToBugreport2(context, "未知的跳转类型");
		}
	}
}
