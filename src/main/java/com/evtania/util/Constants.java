/*
 * Gathers the app's server endpoint addresses and a few shared helpers on top of CommonConstant.
 * Most addresses are built under the host from getDomain(): the static fields are built once when
 * the class initializes, while the methods rebuild their address on each call. addVersionParam,
 * addInstrumentTypeParam and addReviewParams form a chain that appends the common query
 * parameters. loadInterceptedUrl uses that chain to ask the server where a banner link should
 * lead. The class also holds mutable screen-size values that applyBaseSize derives from one base
 * number.
 */
package com.evtania.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenor.midi.MidiManager;
import com.evtania.entity.BannerData;
import com.evtania.entity.InterceptedUrlEntity;

import lib.tan8.global.TanApplication;
import lib.tan8.net.GsonRequest;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.VipBuyWebActivity;

import org.json.JSONException;

public class Constants extends CommonConstant {

	/**
	 * Static fields like this one are evaluated once, in textual order, during class
	 * initialization, so they keep whatever getDomain() returned at that moment.
	 */
	public static final String hotThreadUrl = Constants.getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=hot_thread";
	public static final String uploadVideoUrl = Constants.getDomain()
			+ "/codeindex.php?d=tan8&c=publish&m=upload_tan8video";
	// 视频清晰度
	public static final String videoDefinitionUrlFormat = Constants.getDomain()
			+ "/codeindex.php?d=tan8&c=common&m=get_video_definition&vid=%s";

	// muban data ver定义
	public static String mubanDataVer;
	/**
	 * addVersionParam formats this with mubanDataVer into a single key=value query fragment.
	 */
	public static String mubanDataVerFormat = "muban_data_ver=%s";

	public static String placeholderText = "";
	public static String statusText = "";
	public static String remarkText = "";
	public static String replyText = "\u56de\u590d";

	/**
	 * These are fractions of baseSize used by applyBaseSize; the derived sizes below stay 0 until
	 * that method is called.
	 */
	public static float largeWidthRatio = 0.7f;
	public static float largeHeightRatio = 0.7f;

	public static float smallWidthRatio = 0.6f;
	public static float smallHeightRatio = 0.6f;

	public static int largeWidth = 0;

	public static int largeHeight = 0;

	public static int smallWidth = 0;

	public static int smallHeight = 0;

	public static int thirdSize = 0;

	// ---------------------------------------- 基本尺寸大小
	// //-------------------------------------------
	public static int baseSize = 0;

	/**
	 * Derives every other size from one base value, truncating each float product toward zero. A
	 * base of 300 gives small 180×180 and large 210×210, and thirdSize is 100 by integer division.
	 */
	public static void applyBaseSize(int size) {
		baseSize = size;
		smallWidth = (int) (baseSize * smallWidthRatio);
		smallHeight = (int) (baseSize * smallHeightRatio);
		largeWidth = (int) (baseSize * largeWidthRatio);
		largeHeight = (int) (baseSize * largeHeightRatio);
		thirdSize = baseSize / 3;
	}

	/**
	 * Adds the view's height to the y coordinate of its top on screen, giving its bottom edge in
	 * screen pixels.
	 */
	public static int getViewBottom(View view) {
		int[] position = new int[2];
		view.getLocationOnScreen(position);
		return position[1] + view.getHeight();
	}

	// 获取用户信息
	public static String getUserInfoUrl() {
		return Constants.getDomain()
				+ "/codeindex.php?d=tan8&c=myself&m=user_info";
	}

	// 个人中心
	public static String getMySpaceUrl(Context context) {
		return Constants.getDomain()
				+ "/codeindex.php?d=tan8&c=myself&m=my_space";
	}

	// 用户关注和取消关注
	public static String getFollowUrl(Context context, boolean follow) {
		// The follow flag only picks between the follow and delete_follow endpoints; both share
		// the same host and module.
		if (follow) {
			return Constants.getDomain()
					+ "/codeindex.php?d=tan8&c=myself&m=follow";
		} else {
			return Constants.getDomain()
					+ "/codeindex.php?d=tan8&c=myself&m=delete_follow";
		}
	}

	// 我关注的人列表
	public static String getMyFollowUrl(Context context) {
		return Constants.getDomain()
				+ "/codeindex.php?d=tan8&c=myself&m=my_follow";
	}

	// 我的粉丝列表
	public static String getMyFansUrl(Context context) {
		return Constants.getDomain()
				+ "/codeindex.php?d=tan8&c=myself&m=my_fans";
	}

	/**
	 * 在原有链接上增加 muban_data_ver=x 的参数
	 * 
	 * @param url
	 *            原有的链接
	 * @return 新的增加 muban_data_ver 的链接
	 */
	public static String addVersionParam(String url) {
		String newUrl = "";

		try {
			// The version is read from the application's manifest metadata only while the cached
			// static value is empty; later calls reuse it.
			if (TextUtils.isEmpty(mubanDataVer)) {

				PackageManager packageManager = TanApplication.getContext()
						.getPackageManager();
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(TanApplication.getContext()
								.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = applicationInfo.metaData;
				// Bundle.getInt returns 0 when the key is absent or not an int, so a missing entry
				// caches "0".
				int version = metaData.getInt("MUBAN_DATA_VER");
				mubanDataVer = String.valueOf(version);
			}
			newUrl = String.format(mubanDataVerFormat, mubanDataVer);
		} catch (Exception e) {
			// Any exception, such as a missing package or a null metadata bundle, lands here and
			// uses a fixed version for this call only. mubanDataVer stays unset, so the next call
			// tries the metadata again.
			newUrl = String.format(mubanDataVerFormat, 9);
		} finally {

			// The finally block runs on both paths and returns the URL, choosing '&' or '?' by
			// whether a query string already exists. For example "a.php?x=1" becomes
			// "a.php?x=1&muban_data_ver=V" and "a.php" becomes "a.php?muban_data_ver=V", before
			// the instrument and review parameters are added.
			if (url.contains("?")) {
				url += "&" + newUrl;
			} else {
				url += "?" + newUrl;
			}
			// 增加instrumentType的连接参数
			url = addInstrumentTypeParam(url);
			return url;
		}
	}

	/**
	 * 在原有链接上增加 instrumentType 的参数
	 * 
	 * @param uri
	 *            原有的链接
	 * @return 新的增加 instrumentType 的链接
	 */
	public static String addInstrumentTypeParam(String uri) {
		// Joins with '&' unconditionally, so the input is expected to carry a query string
		// already, as it does when called from addVersionParam. The instrumentType value is the
		// index from getIntTypeFromString(getMusicType()) plus one, so an index of 0 is sent as 1.
		String newUrl = String.format("%s&%s=%s", uri, "instrumentType",
				String.valueOf(getIntTypeFromString(getMusicType()) + 1));
		return addReviewParams(newUrl);
	}

	/**
	 * 在原有链接上增加 apptype=3&isInReview=0 的参数
	 * 
	 * @param url
	 *            原有的链接
	 * @return 新的增加 apptype=3&isInReview=0 的链接
	 */
	public static String addReviewParams(String url) {
		// Appends the two fixed parameters in order, so "a.php?x=1" ends up as
		// "a.php?x=1&apptype=3&isInReview=0".
		String uri = String.format("%s&%s=%s", url, "apptype", "3");
		return String.format("%s&%s=%s", uri, "isInReview", "0");
	}

	// 关注专辑和取消关注专辑
	public static String getCollectFollowUrl(Context context, String type,
			boolean albumCopyright, boolean follow) {
		// album is the inverse of albumCopyright: true sends album=0 and false sends album=1.
		int album = 0;
		if (albumCopyright) {
			album = 0;
		} else
			album = 1;
		// Piano types use the followPiano/delfollowPiano methods; every other type, including
		// unknown ones, uses follow/delfollow.
		if (type.equals(CommonConstant.TYPE_PIANO)) {
			if (follow) {
				return Constants.getDomain()
						+ "/codeindex.php?c=collect&m=followPiano&d=tan8&album="
						+ album;
			} else {
				return Constants.getDomain()
						+ "/codeindex.php?c=collect&m=delfollowPiano&d=tan8&album="
						+ album;
			}

		} else {
			if (follow) {
				return Constants.getDomain()
						+ "/codeindex.php?c=collect&m=follow&d=tan8&album="
						+ album;
			} else {
				return Constants.getDomain()
						+ "/codeindex.php?c=collect&m=delfollow&d=tan8&album="
						+ album;
			}

		}
	}

	// 智能乐器（钢琴、吉他、尤克里里）连接状态地址
	public static String getDeviceConnectUrl(int type, boolean connect) {
		String method;
		// connectstatus is 1 when connecting and 0 otherwise.
		int status = 0;
		if (connect) {
			status = 1;
		}
		// Type 0 adds the MIDI device type code and a fixed isgeek=1. Type 1 and any other value
		// both send the device ID from DeviceUtils and differ only in the method name, so every
		// type other than 0 and 1 gets the smartUkulele address.
		if (type == 0) {
			MidiManager midi = MidiManager.getInstance();
			method = "smartPiano";
			String value = String
					.format(getDomain()
							+ "/codeindex.php?c=tan8_config&d=api&isshowconnect=1&isShowAms=0&m=%s&connectstatus=%d&devicecode=%d&isgeek=%d",
							method, status, midi.getDeviceType(), 1);
			return value;
		}else if(type ==1){
			method = "smartGuitar";
			String value = String
					.format(getDomain()
							+ "/codeindex.php?c=tan8_config&d=api&isshowconnect=1&m=%s&connectstatus=%d&deviceId=%s",
							method, status,DeviceUtils.getDeviceId2());
			return value;
		} else {
			method = "smartUkulele";
			String value = String
					.format(getDomain()
							+ "/codeindex.php?c=tan8_config&d=api&isshowconnect=1&m=%s&connectstatus=%d&deviceId=%s",
							method, status,DeviceUtils.getDeviceId2());
			return value;
		}

	}

	// 删除评论（基础）
	public static String getDelCommentUrl() {
		// Returns an unfilled template; callers must supply three strings and an integer through
		// String.format, in the order id, tid, mid, isalbum.
		return getDomain()
				+ "/codeindex.php?d=tan8&c=yuepu&m=del_comment&id=%s&tid=%s&mid=%s&isalbum=%d";
	}

	// 历史私信
	public static String getHistoryMessageUrl() {
		// This is a String.format template that takes the other user's ID as a string, then
		// start_id and limit as integers.
		return Constants
				.getDomain()
				+ "/codeindex.php?d=tan8&c=myself&m=history_private_message&touch_uid=%s&start_id=%d&limit=%d";
	}

	// 新私信
	public static String getNewMessageUrl() {
		// This is a template that takes the other user's ID as a string and a start_id integer.
		return Constants.getDomain()
				+ "/codeindex.php?d=tan8&c=myself&m=new_private_message&touch_uid=%s&start_id=%d";
	}

	// 我的图标
	public static String getMyIconUrl()
	{
		String myIconUrl;
		
		// The overseas flag switches to a fixed host instead of getDomain(), with a different
		// method name on that host.
		if(TanDebug.isOverSeas) {
			myIconUrl= "http://www.overseas-app.example/codeindex.php?d=icon&c=iconDisplay&m=myIconOfAbroad";
		} else {
			myIconUrl = Constants.getDomain() + "/codeindex.php?d=icon&c=iconDisplay&m=myIcon";
		}

		return myIconUrl;
		
	}
	
	public static int pageSize = 0;
	public static int pageOffset = 0;

	// 设置用户坐标
	public static String setCoordinateUrl = getDomain()
			+ "/codeindex.php?d=member&c=nearby&m=setUserCoordinate";
	// 附近的人列表
	public static String nearbyListUrl = getDomain()
			+ "/codeindex.php?d=member&c=nearby&m=getNearbyList";
	// 分页参数格式
	public static String pagingFormat = "%s&limit=%d&start=%d";
	// 平台名称
	public static String platformName = "android";

	// ---------- 登录注册相关 url 地址定义 ----------
	// 检查用户名是否可用（check_name）
	public static String checkNameUrl = getDomain()
			+ "/codeindex.php?c=member&m=checkname&d=ios";
	// 手机是否存在和有效性的接口（phone_status）
	public static String phoneStatusUrl = getDomain()
			+ "/codeindex.php?d=ios&c=member&m=phone_status";
	// 第一次获取验证码（get_code）
	public static String phoneCodeUrl = getDomain()
			+ "/codeindex.php?c=member&m=phoneCode&d=ios";
	// 第二次再获取验证码（send_code）
	public static String sendPhoneCodeUrl = getDomain()
			+ "/codeindex.php?c=member&m=sendPhoneCode&d=ios";
	// 注册（register）
	public static String registerUrl = getDomain()
			+ "/codeindex.php?c=member&m=register&d=ios";
	// 手机端用户配置接口（userconfig）
	public static String userConfigUrlFormat = getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=userconfig&devicename=%s&systemname=%s&systemversion=%s";
	// 使用用户名登录（ios_sdk_login）
	public static String iosSdkLoginUrl = getDomain()
			+ "/codeindex.php?d=ios&c=member&m=ios_sdk_login";
	// 登录之前请求的验证接口（check_user）
	public static String checkUserUrl = getDomain()
			+ "/codeindex.php?d=ios&c=member&m=check_user";
	// ios_sdk_register
	public static String iosSdkRegisterUrl = getDomain()
			+ "/codeindex.php?d=ios&c=member&m=ios_sdk_register";
	// 通过旧密码更新密码（upPassword）
	public static String updatePasswordUrl = getDomain()
			+ "/codeindex.php?c=member&m=upPassword&d=ios";
	// 重设密码（set_password）
	public static String setPasswordUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=set_password";
	// 退出登录（login_out）
	public static String logoutUrl = getDomain()
			+ "/codeindex.php?c=member&m=login_out&d=ios";
	// -------------------------------------------

	// 域名
	public static String domainUrl = "" + getDomain();

	// 获取我的个人信息
	public static String myInfoUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=my_info";
	// 更新个人信息
	public static String myInfoUpdateUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=my_info_update";
	// 修改用户昵称
	public static String webNameSelUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=webnameSel";
	// 更新用户头像
	public static String updateAvatarUrl = getDomain()
			+ "/codeindex.php?c=myself&m=updateAvatar&d=tan8";

	// 关于页面
	public static String aboutUrl = getDomain()
			+ "/codeindex.php?c=index&m=about&d=tan8";

	// pianoCoin
	public static String pianoCoinUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=piano_coin";
	public static String pianoCoinTwoUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=piano_coin_two";

	// myCircleFriends
	public static String myCircleFriendsUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=my_circle_friends";

	// 收藏的帖子
	public static String followThreadUrl = getDomain()
			+ "/codeindex.php?c=followthread&m=follow_thread&d=tan8";

	// 乐谱分类相关URL地址
	public static String yuepuCategory182Url = getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=get_view_category_rel&category_id=182&yuepu_type=%s&uid=%s";
	/**
	 * Like the category-182 template above, this one expects the yuepu_type and uid values through
	 * String.format; the 293 and 292 addresses below are complete and take no arguments.
	 */
	public static String yuepuCategory185Url = getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=get_view_category_rel&category_id=185&yuepu_type=%s&uid=%s";
	public static String category293Url = getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=get_view_category_rel&category_id=293";
	public static String category292Url = getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=get_view_category_rel&category_id=292";
	// hot keyWord
	public static String hotKeywordUrl = getDomain()
			+ "/codeindex.php?c=index&m=hotKeyWord&d=tan8";

	/**
	 * This is a template that takes a category_id and a guolv_id1 value, in that order.
	 */
	public static String viewCategoryFormat = getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=get_view_category_rel&category_id=%s&guolv_id1=%s";

	// 推送功能相关
	public static String pushInfoUrl = getDomain()
			+ "/codeindex.php?d=admin&c=pushinfo&m=get_push_info";
	public static String allPrivateMessageUrl = Constants.getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=all_private_message";
	public static String commentListUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=get_comment";
	public static String lastCommentUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=get_comment_last";
	public static String commonCommentUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=publish&m=common_comment";
	public static String systemMessageUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=get_msg_sys";
	public static String lastSystemMessageUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=myself&m=get_msg_sys_last";
	public static String uploadDeviceTokenUrl = getDomain()
			+ "/codeindex.php?d=admin&c=pushinfo&m=upload_device_token";

	// -------------------获取分类导航---------------
	public static String viewCategoryByTypeFormat = Constants.getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=get_view_category&type=%s";

	// -------------------发送私信---------------
	public static String sendPrivateMessageUrl = Constants.getDomain()
			+ "/codeindex.php?d=tan8&c=publish&m=send_private_message";

	// -------------------文字广场相关接口---------------
	public static String recommendUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=recommend";
	public static String bannerUrl = getDomain()
			+ "/codeindex.php?c=manage&m=getBanner&d=admin";
	public static String topicUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=topic";

	// 用户榜
	public static String rankListUrl = Constants.getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=ranklist";

	// 最新发布
	public static String topicNewListUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=topic_new_list&id=";
	public static String topicEssenceListUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=topic_essence_list&id=";
	// 回复或点赞帖子
	public static String replyOrPraiseUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=publish&m=reply_or_praise_thread";
	// 发表一条文字区贴子。
	public static String insertThreadUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=publish&m=insert_thread";
	public static String surplusVideoThreadUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=publish&m=surplus_video_thread";
	public static String pendingUrl = null;

	// 通过base64编码的链接参数获取banner的跳转链接
	public static String bannerUrlFormat = getDomain()
			+ "/codeindex.php?c=manage&m=get_banner_url&d=admin&base64enable=1&url=%s&api_version=2";

	// 文字区贴详情
	public static String topicDetailUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=detail&id=";
	// 点赞和评论列表
	public static String commentsOrPraiseUrl = getDomain()
			+ "/codeindex.php?d=tan8&c=index&m=get_comments_or_praise&type=0&id=";

	// 乐谱相关接口地址
	static public String yuepuInfoUrlFormat = getDomain()
			+ "/codeindex.php?d=admin&c=manage&m=get_yuepuinfo_url&yuepu_id=%s&yuepu_type=%s&textStringType=%s&postTieZiType=%s&lessonSection=%s&lessonRow=%s";

	// 取消收藏帖子
	public static String deleteFollowThreadUrl = getDomain()
			+ "/codeindex.php?c=followthread&m=delfollow&d=tan8&tid=";
	// 收藏帖子
	public static String addFollowThreadUrl = getDomain()
			+ "/codeindex.php?c=followthread&m=follow&d=tan8&tid=";
	// 删除帖子
	public static String deleteThreadUrl = getDomain()
			+ "/codeindex.php?c=thread&m=delThread&d=tan8";

	public static int defaultMode = 2;

	// 和弦游戏排行榜
	public static String chordGamesToplistUrlFormat = getDomain()
			+ "/codeindex.php?d=admin&c=app_tool_manage&m=chord_games_toplist&pid=%s";
	// 和弦点赞addtop
	public static String chordGamesAddTopUrl = getDomain()
			+ "/codeindex.php?d=admin&c=app_tool_manage&m=chord_games_addtop";

	// ----------------------------------会员相关---------------------------
	// 查询会员状态
	public static String findVipUrl = getDomain()
			+ "/codeindex.php?c=alipay&m=findvip";

	/**
	 * Starts VipBuyWebActivity with the given address, always requesting landscape and full screen
	 * through the intent extras.
	 */
	public static void openVipBuyPage(Context context, String url) {
		Intent intent = new Intent(context, VipBuyWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("isLandscape", true);
		intent.putExtra("fullScreen", true);
		context.startActivity(intent);
	}

	public static void loadInterceptedUrl(final Context context, String url) {
		// The original URL is Base64-encoded without line breaks and then percent-escaped, because
		// Base64 output can contain '+', '/' and '=' that would otherwise change meaning inside a
		// query string.
		String bannerId = Uri.encode(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));

		String tmpUrl = Constants.bannerUrlFormat;
		// Fills the url= slot of bannerUrlFormat, then adds the version, instrument and review
		// parameters through addVersionParam.
		String requestUrl = Constants.addVersionParam(String.format(tmpUrl,
				new Object[] { bannerId }));
		Logger.debug("", requestUrl);

		// GsonRequest parses the response into InterceptedUrlEntity. The listener is a raw type,
		// so onResponse receives a plain Object, hence the cast below.
		GsonRequest request = new GsonRequest(context, requestUrl,
				InterceptedUrlEntity.class,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						handleEntity((InterceptedUrlEntity) response);
					}

					public void handleEntity(InterceptedUrlEntity entity) {
						// Jumps only when the data block exists and its code equals the string
						// "1"; any other response only produces a debug log line.
						if (entity != null && entity.getData() != null
								&& TextUtils.equals(entity.getData().getCode(), "1")) {
							BannerData bannerData=entity.getData().getResult();
							BannerImageEventHandler.handleBannerJump(context, bannerData);
						}
						Logger.debug("", "onError");
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug("", "onResponse");
					}
				});
		// Adding the request to the shared queue runs it asynchronously, so this method returns
		// before any response arrives.
		VolleyUtil.getQueue(context).add(request);
	}

	// 删除评论
	public static String getDeleteCommentUrl(String commentId, String threadId) {
		// Unlike the getDelCommentUrl template, this variant inserts the IDs directly by
		// concatenation, without URL-encoding them.
		return Constants.getDomain()
				+ "/codeindex.php?d=tan8&c=index&m=del_comment&id=" + commentId
				+ "&tid=" + threadId;
	}

	/**
	 * Resolves the resource through the context from Tan8Application.getContext(), not the
	 * TanApplication used elsewhere in this class; the color and screen-size lookups below do the
	 * same.
	 */
	public static String getStringById(int resId) {
		return Tan8Application.getContext().getResources().getString(resId);
	}

	public static int getColorById(int colorId) {
		return Tan8Application.getContext().getResources().getColor(colorId);
	}

	public static boolean isLargeScreen() {
		int screenLayout = Tan8Application.getContext().getResources()
				.getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Masking keeps only the size bits of screenLayout, so large and xlarge screens return
		// true, while small, normal and undefined return false.
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	//获取当前版本号
	public static String getVersionName(){
		// Stays null when the package lookup throws NameNotFoundException, so callers must handle
		// a null result.
		String versionName = null;
		
		try {
			versionName = TanApplication.getContext().getPackageManager()  
			.getPackageInfo(TanApplication.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}

}
