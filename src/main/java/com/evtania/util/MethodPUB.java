/*
 * Static helpers shared across screens for user actions: login checks, following users, posting,
 * liking and deleting comments, collecting music, sharing through ShareSDK, and keeping login,
 * push and notification state in step. Network calls go through the Volley queue from VolleyUtil.
 * Several show a DialogUtil dialog first and hide it in the response or error listener. Results go
 * back to callers as a Message on a Handler (what 2000 after a comment change, 1000 after a
 * collect change) or as broadcasts. Popup helpers cast the Context to Activity, so callers must
 * pass an Activity. The static spacePrefs is shared: refreshUserInfo writes the raw user JSON into
 * it and loadSavedSpaceUser reads it back.
 */
package com.evtania.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.encrypt.MD5;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tan.R;
import com.evtania.activity.WebUrlActivity;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.entity.SendDiscuss;
import com.evtania.entity.SpaceUserInfo;
import com.evtania.ui.fragment.MineFragment;
import com.evtania.ui.post.PostMsgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.entity.UserInfo;
import lib.tan8.net.GsonRequest;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.LibCrossedLogic.GetMessageCallback;
import lib.tan8.util.LibCrossedLogic.LoginCallback;
import lib.tan8.util.LibCrossedLogic.LogoutOutCallback;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.ToastUtil;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.Keys;
import lib.tan8.vip.util.VipCheckCaller;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理一些共通的操作的方法
 */
public class MethodPUB {
    /**
     * Log tag used by normalizeFilePath and sendDiscussAction.
     */
    protected static String TAG = MethodPUB.class.getSimpleName();
    /**
     * Broadcast action sent by loadUserInfoForLogin and refreshUserInfo once a logged-in user is
     * loaded; LOGOUT_ACTION below is sent from logoutAndBroadcast's callback.
     */
    public static String LOGIN_ACTION = "action_tan8_login";
    public static String LOGOUT_ACTION = "action_tan8_logout";

    /**
     * Default preferences, assigned in both loadSavedSpaceUser and refreshUserInfo; the key
     * spaceUserInfo holds the raw user response string.
     */
    private static SharedPreferences spacePrefs;

    /**
     * Returns null when LibCrossedLogic holds no user info or that info has no data part, so
     * callers must check before use.
     */
    public static UserDetailInfo getLoginUserDetail() {
        UserInfo userInfo = LibCrossedLogic.getUserInfo();
        UserDetailInfo userDetailInfo = null;
        if (userInfo != null && userInfo.getData() != null) {
            userDetailInfo = userInfo.getData().getResult();
        }
        return userDetailInfo;
    }

    /**
     * 查找包含当前用户uid
     *
     * @param uids 要查找的userId数组
     * @return true: 数组中包含
     */
    public static boolean containsCurrentUid(ArrayList<Integer> uids) {
        // Stays false for a null or empty list and when no user detail is held. The current uid
        // string must parse as an int, or parseInt throws NumberFormatException. Example: uid "42"
        // with list [7, 42] stops the loop at the second element and returns true.
        boolean contains = false;
        if (uids != null) {
            UserDetailInfo userDetailInfo = getLoginUserDetail();
            if (userDetailInfo != null) {
                int uid = Integer.parseInt(userDetailInfo.getUid());
                for (int i=0; i < uids.size(); i++) {
                    if (uid == uids.get(i)) {
                        contains = true;
                        break;
                    }
                }
            }
        }
        return contains;
    }

    /**
     * 显示点赞菜单
     *
     * @param context 上下文信息
     * @param musicDisucss 评论信息
     * @param isPraise 是否是点赞
     * @param handler 回调函数
     */
    public static void showDiscussMenu(final Context context, final MusicDiscussEnitity musicDisucss, final Handler handler, final boolean isPraise) {
        // Builds a full-width popup with two actions. One dismisses and then likes or unlikes
        // through praiseDiscuss, passing the discussion's id as fid along with its tid and mid.
        // The other only dismisses. The context must be an Activity, since both the dimming and
        // the anchor go through its window.
        View popupView = LayoutInflater.from(context).inflate(R.layout.aU, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupView.findViewById(R.id.dc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
                // 点赞
                MethodPUB.praiseDiscuss(context,musicDisucss.getId(),musicDisucss.getTid(), musicDisucss.getMid(), handler, isPraise);
            }
        });

        popupView.findViewById(R.id.dd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
            }
        });

        // Dims the host window to 0.7 alpha while the popup is up. The dismiss listener below
        // restores 1.0 on the same attributes object, so every way of closing the popup undoes the
        // dimming.
        final WindowManager.LayoutParams attributes = ((Activity)context).getWindow().getAttributes();
        attributes.alpha=0.7f;
        ((Activity)context).getWindow().setAttributes(attributes);

        // A touch that reaches the popup's own view closes it; returning false leaves the event
        // unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popup);
                return false;
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha=1f;
                ((Activity)context).getWindow().setAttributes(attributes);
            }
        });

        // Focusable so the popup takes input, then shown at the bottom of the activity's root view
        // with zero offsets.
        popup.setAnimationStyle(R.style.e);
        popup.setFocusable(true);
        popup.showAtLocation(((Activity)context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        popup.update();

    }

    /**
     * 他的spaceThread url
     *
     * @param by_uid 对方的id
     * @return
     */
    public static String getSpaceThreadUrl(String by_uid) {
        StringBuilder sb = new StringBuilder();
        // Joins the CommonConstant domain, the space_thread path and the trimmed uid; " 123 " ends
        // the URL in uid=123. A null uid throws NullPointerException at trim.
        String threadUrl = sb.append(CommonConstant.getDomain()).append("/codeindex.php?d=web&c=weixin&m=space_thread&uid=").append(by_uid.trim()).toString();
        return threadUrl;
    }

    /**
     * 关注用户
     *
     * @param context. 上下文信息
     * @param by_uid.  被关注用户的id
     * @param isFollow. true:已经关注，false则反之
     */
    public static void followUser(final Context context, final String by_uid, boolean isFollow, final Handler handler) {
        // ensureLoggedIn returns true when no user info is held, after showing a login prompt, so
        // the follow request is abandoned.
        if (ensureLoggedIn(context)) {
            return;
        }
        DialogUtil.getInstance(context).showProgressDialog();
        // Constants.getFollowUrl picks the endpoint from isFollow. by_uid goes both into the query
        // string and, through getParams, into the POST body.
        String url = new StringBuilder().append(Constants.getFollowUrl(context, isFollow)).append("&by_uid=").append(by_uid).toString();
        RequestQueue requestQueue = VolleyUtil.getQueue(context);
        requestQueue.add(new StringRequest(Method.POST, url, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                DialogUtil.getInstance(context).dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a data field equal to "ok" counts as success: the handler then gets an
                    // empty Message (what 0), and ACTION_USER_MESSAGE_CHANGED is broadcast so its
                    // listeners reload user data. A reply without a data field throws
                    // JSONException, which is only printed.
                    if ("ok".equals(jsonObject.getString("data"))) {
                        // 更新用户信息,关注，关注我
                        handler.sendMessage(Message.obtain());
                        // 发送广播，关注用户信息刷新
                        context.sendBroadcast(new Intent(MineFragment.ACTION_USER_MESSAGE_CHANGED));

                    } else {
                        // Any other data value leaves the handler uncalled and shows a failure
                        // string.
                        DialogUtil.getInstance(context).showToastMessage(context.getResources().getString(R.string.P));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogUtil.getInstance(context).hideCustomDialog();
                DialogUtil.getInstance(context).showToastMessage(context.getResources().getString(R.string.bd));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when building the POST body; the by_uid captured from the
                // outer call is the only form field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("by_uid", by_uid);
                return params;
            }

        });
    }

    /**
     * 回复评论
     *
     * @param context
     * @param tid      回复的id
     * @param commentText  评论内容
     */
    public static void postDiscuss(final Context context, final String tid,final String mid,final String commentText,final Handler handler) {
        // A top-level comment is a postComment call with all three reply fields null, so getParams
        // leaves them out of the body.
        postComment(context,tid, mid,commentText,handler,null,null,null);
    }

    /**
     * 对评论再评论
     *
     * @param context
     * @param tid      回复的id
     * @param comment  评论内容
     */
    public static void postComment(final Context context, final String tid,final String mid,final String comment,final Handler handler,final String replayCommentId,final String replyUid,final String replayUsername) {
        // Stops with a login prompt when no user info is held; nothing is sent.
        if (ensureLoggedIn(context)) {
            return;
        }
        DialogUtil.getInstance(context).showProgressDialog();
        RequestQueue requestQueue = VolleyUtil.getQueue(context);
        requestQueue.add(new StringRequest(Method.POST, Constants.commonCommentUrl, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                DialogUtil.getInstance(context).hideCustomDialog();
                Gson gson = new Gson();
                SendDiscuss discuss = gson.fromJson(response, SendDiscuss.class);
                // Result code 1 sends what 2000 to the handler, shows a toast and empties the
                // DataKeeper entry last_emoji_save_content. Code 2 shows the server's result text
                // as the toast. Any other code shows a generic string. The caller's handler hears
                // only of code 1.
                int resultCode = discuss.getData().getCode();
                if(resultCode == 1) {
                    //更新评论列表展示
                    Message message = Message.obtain();
                    message.what = 2000;
                    handler.sendMessage(message);
                    DialogUtil.getInstance(context).showToastMessage(context.getResources().getString(R.string.ah));
                    DataKeeper.getInstance().putString("last_emoji_save_content", "");
                } else if(resultCode == 2){
                    DialogUtil.getInstance(context).showToastMessage("" + discuss.getData().getResult());
                }else{
                    DialogUtil.getInstance(context).showToastMessage(context.getResources().getString(R.string.ag));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogUtil.getInstance(context).hideCustomDialog();
                DialogUtil.getInstance(context).showToastMessage(
                        context.getResources().getString(R.string.bd));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // tid and message are always sent. mid and the three reply fields are added only
                // when StringUtil.isNoNull accepts them, so the nulls from postDiscuss never reach
                // the body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tid", tid);
                params.put("message", comment);
                if (StringUtil.isNoNull(mid)) {
                    params.put("mid", mid);
                }
                if (StringUtil.isNoNull(replyUid)) {
                    params.put("reply_uid", replyUid);
                }
                if (StringUtil.isNoNull(replayUsername)) {
                    params.put("reply_username", replayUsername);
                }
                if (StringUtil.isNoNull(replayCommentId)) {
                    params.put("reply_comment_id", replayCommentId);
                }
                return params;
            }

        });
    }

    /**
     * 点赞
     *
     * @param context  上下文
     * @param fid      发表对应音乐的fid
     * @param tid      发表的id
     * @param mid      回复音乐的id
     * @param handler  回调
     * @param isPraise 是否已经点赞
     */
    public static void praiseDiscuss(final Context context, final String fid, final String tid,
                                     final String mid, final Handler handler, final boolean isPraise) {
        // isPraise is sent as 1 or 0 in the fourth slot of the praise URL format, after fid, tid
        // and mid. Unlike the other actions, there is no login check and no progress dialog, and
        // errors are ignored.
        int intPraise = isPraise ? 1 : 0;
        String formatUrl = String.format(Constants.getPraiseUrlFormat(), fid, tid,
                mid, intPraise);
        RequestQueue requestQueue = VolleyUtil.getQueue(context);
        GsonRequest<SendDiscuss> gsonRequest = new GsonRequest<>(
                context, formatUrl, SendDiscuss.class,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((SendDiscuss) response);
                    }

                    public void handleResponse(SendDiscuss response) {
                        int resultCode = response.getData().getCode();
                        // Only code 1 notifies, with what 2000, the same value postComment uses,
                        // so one handler case can refresh the list after either a new comment or a
                        // like.
                        if (resultCode == 1) {
                            //更新评论列表展示
                            Message message = Message.obtain();
                            message.what = 2000;
                            handler.sendMessage(message);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(gsonRequest);

    }


    /**
     * 点赞,收藏视频
     *
     * @param context.   上下文信息
     * @param yid.       yid
     * @param isCollect. 是否已经收藏
     * @param handler    回调接口
     */
    public static void toggleMusicCollect(final Context context, final String yid, boolean isCollect, final  boolean practice, final Handler handler) {
        // Without user info this shows the login prompt and returns, so the handler is never
        // called.
        if (ensureLoggedIn(context)) {
            // 没有登入,无行为
            return;
        }
        DialogUtil.getInstance(context).showProgressDialog();
        // Constants.getCollectFollowUrl picks the endpoint from the music type, the practice flag
        // and isCollect; yid is appended as a query parameter of this GET.
        String collectUrl = new StringBuilder()
                .append(Constants.getCollectFollowUrl(context, Constants.getMusicType(), practice, isCollect))
                .append("&yid=").append(yid).toString();
        RequestQueue requestQueue = VolleyUtil.getQueue(context);
        requestQueue.add(new StringRequest(Method.GET, collectUrl, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                DialogUtil.getInstance(context).hideCustomDialog();
                Gson gson = new Gson();
                SendDiscuss discuss = gson.fromJson(response, SendDiscuss.class);
                int resultCode = discuss.getData().getCode();
                // On code 1 the handler gets what 1000 with obj set to the Boolean negation of the
                // isCollect argument, and ACTION_USER_MESSAGE_CHANGED is broadcast. For example,
                // isCollect false gives obj true. Any other code shows a failure toast and the
                // handler hears nothing.
                if (resultCode == 1) {
                    //更新评论列表展示
                    Message message = Message.obtain();
                    message.what = 1000;
                    message.obj = !isCollect;
                    handler.sendMessage(message);
                    // 发送广播，关注用户信息刷新
                    context.sendBroadcast(new Intent(MineFragment.ACTION_USER_MESSAGE_CHANGED));
                } else {
                    DialogUtil.getInstance(context).showToastMessage(context.getResources().getString(R.string.X));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogUtil.getInstance(context).hideCustomDialog();
                DialogUtil.getInstance(context).showToastMessage(context.getResources().getString(R.string.bd));
            }
        }));
    }

    /**
     * 展示分享对话框
     *
     * @param context
     * @param title    分享标题
     * @param text     分享内容
     * @param imageUrl 图片url
     * @param url      分享内容的url
     */
    public static void showShareDialog(Context context, String title, String text, String imageUrl, String url) {
        // Anchors to the activity's decor view, with no post button and no VIP grant after
        // sharing.
        View rootView = ((Activity) context).getWindow().getDecorView();
        showSharePopup(rootView, context, title, text, imageUrl, url, false, false);
    }




    /**
     * 展示分享对话框
     *
     * @param context
     * @param title    分享标题
     * @param text     分享内容
     * @param imageUrl 图片url
     * @param url      分享内容的url
     */
    public static void showSimpleShareDialog(Context context, String title, String text, String imageUrl, String url) {
        // Same as showShareDialog but with isGrantVip true, so a completed overseas share goes on
        // to requestOneDayVip.
        View rootView = ((Activity) context).getWindow().getDecorView();
        showSharePopup(rootView, context, title, text, imageUrl, url, false, true);
    }

    /**
     * 展示分享对话框
     *
     * @param context
     * @param title    分享标题
     * @param text     分享内容
     * @param imageUrl 图片url
     * @param url      分享内容的url
     */
    public static void showShareDialogInView(View rootView, Context context, String title, String text, String imageUrl, String url) {
        // Uses the caller's anchor view and turns on the post button; no VIP grant.
        showSharePopup(rootView, context, title, text, imageUrl, url, true, false);
    }

    /**
     * 展示分享对话框
     *
     * @param rootView
     * @param context
     * @param title    分享标题
     * @param text     分享内容
     * @param imageUrl 图片url
     * @param url      分享内容的url
     */
    public static void showSharePopup(View rootView, final Context context, final String title, final String text, final String imageUrl, final String url, boolean isNeedPost,final boolean isGrantVip) {
        Logger.info("setSharePopup", String.format("String title==%s, " +
                "String text = ==%s,+final String imageUrl==%s, final String url==%s", title, text, imageUrl, url));
        // TanDebug.isOverSeas decides which button group is shown and wired: Facebook, Twitter and
        // email overseas, or WeChat, Moments, QQ and QZone otherwise. Only the overseas handlers
        // attach createShareListener, so only they toast on completion, error or cancel, and only
        // they can lead to the VIP grant. Every handler dismisses the popup before sharing.
        View popupView = LayoutInflater.from(context).inflate(R.layout.aW, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (TanDebug.isOverSeas) {
            popupView.findViewById(R.id.gq).setVisibility(View.GONE);
            popupView.findViewById(R.id.gr).setVisibility(View.VISIBLE);

            // Facebook stays hidden unless the home/facebook_share config value is above 0; the
            // default is 0.
            int setting = ConfigUtil.getInteger("home", "facebook_share", 0);
            if (setting > 0) {
                popupView.findViewById(R.id.en).setVisibility(View.VISIBLE);
            } else {
                popupView.findViewById(R.id.en).setVisibility(View.GONE);
            }
            // facebook
            popupView.findViewById(R.id.en).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(popup);
                    Platform platform = ShareSDK.getPlatform(context, Facebook.NAME);
                    platform.setPlatformActionListener(createShareListener(context, isGrantVip));
                    Facebook.ShareParams sp = new Facebook.ShareParams();
                    sp.setTitle(title);
                    // Facebook text is the description, two spaces and the URL, with no length
                    // cap.
                    sp.text = text + "  " + url;
                    sp.setUrl(url);
                    if (StringUtil.isNoNull(imageUrl)) {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            sp.imagePath = imageUrl;
                        } else {
                            sp.setImageUrl(imageUrl);
                        }
                    }
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    platform.share(sp); // 执行图文分享
                }
            });
            // 推特
            popupView.findViewById(R.id.eA).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(popup);
                    Platform platform = ShareSDK.getPlatform(context, Twitter.NAME);
                    platform.setPlatformActionListener(createShareListener(context, isGrantVip));
                    Twitter.ShareParams sp = new Twitter.ShareParams();
                    // Twitter text is capped at 140 characters by buildShareText, which shortens
                    // the description and keeps the URL whole.
                    sp.text = buildShareText(text, url);
                    sp.setUrl(url);
                    sp.setTitle(title);
                    if (StringUtil.isNoNull(imageUrl)) {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            sp.imagePath = imageUrl;
                        } else {
                            sp.setImageUrl(imageUrl);
                        }
                    }
                    platform.share(sp); // 执行图文分享
                }
            });

            // 邮件
            popupView.findViewById(R.id.em).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(popup);
                    Platform platform = ShareSDK.getPlatform(context, Email.NAME);
                    Email.ShareParams sp = new Email.ShareParams();
                    platform.setPlatformActionListener(createShareListener(context, isGrantVip));
                    // Email uses the same uncapped description-plus-URL text as Facebook.
                    sp.text = text + "  " + url;
                    sp.setTitle(title);
                    if (StringUtil.isNoNull(imageUrl)) {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            sp.imagePath = imageUrl;
                        } else {
                            sp.setImageUrl(imageUrl);
                        }
                    }
                    platform.share(sp); // 执行图文分享
                }
            });
        } else {
            popupView.findViewById(R.id.gq).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.gr).setVisibility(View.GONE);
            // 微信
            popupView.findViewById(R.id.eB).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(popup);
                    Platform weChat = ShareSDK.getPlatform(context, Wechat.NAME);
                    Wechat.ShareParams wechatParams = new Wechat.ShareParams();
                    // The title field gets a resource string placed before the title, while
                    // setTitle gets the title alone; a null text becomes an empty string.
                    wechatParams.title = context.getResources().getString(R.string.bT) + title;
                    wechatParams.setTitle(StringUtil.nullToEmptyString(title));
                    wechatParams.text = StringUtil.nullToEmptyString(text);
                    wechatParams.url = url;
                    wechatParams.shareType = Platform.SHARE_WEBPAGE;

                    if (StringUtil.isNoNull(imageUrl)) {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            wechatParams.imagePath = imageUrl;
                        } else {
                            wechatParams.imageUrl = imageUrl;
                        }
                    }
                    weChat.share(wechatParams);
                }
            });

            // 朋友圈
            popupView.findViewById(R.id.eC).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodPUB.dismissPopup(popup);
                    Platform pengyouquan = ShareSDK.getPlatform(context, WechatMoments.NAME);
                    WechatMoments.ShareParams pyqParams = new WechatMoments.ShareParams();
                    pyqParams.title = context.getResources().getString(R.string.bT) + title;
                    pyqParams.setTitle(title);
                    pyqParams.text = StringUtil.nullToEmptyString(text);
                    pyqParams.url = StringUtil.nullToEmptyString(url);
                    pyqParams.setUrl(url);
                    // The share URL is given three ways here: the url field, setUrl and
                    // setTitleUrl.
                    pyqParams.setTitleUrl(url);
                    pyqParams.shareType = Platform.SHARE_WEBPAGE;

                    if (StringUtil.isNoNull(imageUrl)) {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            pyqParams.imagePath = imageUrl;
                        } else {
                            pyqParams.imageUrl = imageUrl;
                        }
                    }
                    pengyouquan.share(pyqParams);
                }
            });

            // QQ
            popupView.findViewById(R.id.et).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(popup);
                    QQ.ShareParams qqParams = new QQ.ShareParams();
                    qqParams.setText(StringUtil.nullToEmptyString(title));
                    if (StringUtil.isNoNull(imageUrl)) {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            qqParams.imagePath = imageUrl;
                        } else {
                            qqParams.imageUrl = imageUrl;
                        }
                    }

                    qqParams.title = title;
                    qqParams.text = text;
                    qqParams.titleUrl = url;

                    // QQ and QZone look up their platform without a Context, unlike the other
                    // handlers.
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(qqParams);
                }
            });

            // QQZone
            popupView.findViewById(R.id.eu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(popup);
                    QZone.ShareParams qqZoneParams = new QZone.ShareParams();
                    qqZoneParams.title = StringUtil.nullToEmptyString(title);
                    qqZoneParams.text = StringUtil.nullToEmptyString(text);
                    qqZoneParams.imageUrl = imageUrl;
                    qqZoneParams.titleUrl = url;
                    qqZoneParams.setUrl(url);
                    if (StringUtil.isNoNull(imageUrl)) {
                        if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                            qqZoneParams.imagePath = imageUrl;
                        } else {
                            qqZoneParams.imageUrl = imageUrl;
                        }
                    }

                    Platform qzoneWeibo = ShareSDK.getPlatform(QZone.NAME);
                    qzoneWeibo.share(qqZoneParams);
                }
            });
        }

        // The post button is made visible only here; when isNeedPost is false, its visibility is
        // whatever the layout declares. Tapping it opens PostMsgActivity in mode 1 with the image
        // string as the uri extra.
        if (isNeedPost) {
            popupView.findViewById(R.id.ex).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.ex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(popup);
                    Intent intent = new Intent(context, PostMsgActivity.class);
                    intent.putExtra("mode", 1);// 预置图片
                    intent.putExtra("uri", imageUrl);
                    context.startActivity(intent);
                }
            });
        }

        popupView.findViewById(R.id.z).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup);
            }
        });

        // Same dimming as showDiscussMenu: 0.7 alpha while shown, restored to 1.0 by the dismiss
        // listener on the same attributes object.
        final WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
        attributes.alpha = 0.7f;
        ((Activity) context).getWindow().setAttributes(attributes);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popup);
                return false;
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(attributes);
            }
        });

        popup.setAnimationStyle(R.style.e);
        popup.setFocusable(true);
        // A non-null background lets the focusable popup close on outside touches and the back key
        // on older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the bottom of the given anchor, which is the decor view or the caller's view
        // depending on the wrapper used.
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popup.update();

    }

    /**
     * 删除Popup
     *
     * @param popup
     */
    public static void dismissPopup(PopupWindow popup) {
        // Does nothing for a null or already hidden popup, so handlers can call it before their
        // own work without checks.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

    }

    /**
     * 分享的时候内容调整
     *
     * @param text 分享文字
     * @param url  更多的体验信息
     * @return
     */
    public static String buildShareText(String text, String url) {
        // Plain concatenation, with no separator, when the total fits in 140 characters. Otherwise
        // the description is cut so that the kept part, "--" and the URL total 140. Example: text
        // 150 and url 20 give total 170, so minus = 150 - 30 - 2 = 118, and 118 + 2 + 20 = 140.
        // When minus hits 0, the result is "--" plus the URL and can still exceed 140.
        String totalText = text + url;
        int maxLength = 140;
        StringBuilder sb = new StringBuilder();
        if (totalText.length() > maxLength) {
            int minus = Math.max(0, text.length() - (totalText.length() - maxLength) - 2);
            sb.append(text.substring(0, minus)).append("--").append(url);
        } else {
            sb.append(text).append(url);
        }
        return sb.toString();
    }

    /**
     * 构造回调类
     *
     * @param context 上下文
     * @return
     */
    public static PlatformActionListener createShareListener(final Context context, final  boolean isGrantVip) {
        // The callbacks cast the context to Activity and post their toasts through
        // showToastOnUiThread, so they work whatever thread the platform reports on.
        return new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                showToastOnUiThread((Activity) context, R.string.bS);
                // The VIP request follows only a completed share, never an error or a cancel.
                if (isGrantVip) {
                    requestOneDayVip((Activity) context);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // The exported platform data is logged only when non-empty; a toast is shown
                // either way.
                PlatformDb db = platform.getDb();
                String exportData = db.exportData();
                if (StringUtil.isNoNull(exportData)) {
                    Logger.error("share error", exportData + ",i===" + action + ",throwable====" + throwable.getMessage());
                }
                showToastOnUiThread((Activity) context, R.string.bR);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                showToastOnUiThread((Activity) context, R.string.bQ);
            }
        };
    }

    public static void showToastOnUiThread(Activity activity, final int stringId) {
        // Runs the toast on the activity's UI thread, so callers on other threads can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(stringId);
            }
        });
    }

    /***外区用户分享之后获得一天vip*/
    public static void requestOneDayVip(final Activity activity) {
        // Runs only in overseas builds with the home/one_day_vip_by_share config non-zero (default
        // 0); otherwise nothing happens.
        if (TanDebug.isOverSeas && ConfigUtil.getInteger("home", "one_day_vip_by_share", 0) != 0) { // 只有外区才会打开
            UserInfo userInfo = LibCrossedLogic.getUserInfo();

            // A user whose vip value is above 0 gets no request. A missing user record shows a
            // toast and stops.
            if (userInfo != null && userInfo.getData() != null && userInfo.getData().getResult() != null) {
                if (userInfo.getData().getResult().getVip() > 0) {
                    return;
                }
            } else {
                showToastOnUiThread(activity, R.string.J);
                return;
            }
            String uid = userInfo.getData().getResult().getUid();
            final HashMap<String, String> map = new HashMap<String, String>();
            // The request's only parameter is a token that MD5.a computes from the uid followed by
            // a fixed suffix.
            String token = MD5.a(uid + "YOUR_SHARE_TOKEN_SALT");
            map.put("token", token);
            Logger.info("openOneDayVipByShare", "token created");
            DialogUtil.getInstance(activity).showCustomDialog();
            // On success the cached VIP data is cleared and the VIP modules are checked again, and
            // a WebUrlActivity host is refreshed. The custom dialog is hidden on both success and
            // failure.
            VolleyUtil.sendStringRequestByPost(activity, Keys.URL.applePayShareOrderUrl, map, new HttpBackListener() {

                @Override
                public void onSuccess(Object response) {

                    String result = (String) response;
                    Logger.info("openOneDayVipByShare", "Success====" + result);
                    VipCheckCaller.clearVipData();
                    VipCheckCaller.checkVipModules();

                    if (activity instanceof WebUrlActivity) {
                        ((WebUrlActivity) activity).refresh();
                    }

                    DialogUtil.getInstance(activity).hideCustomDialog();
                }

                @Override
                public void onFail(int code, String msg) {
                    Logger.info("openOneDayVipByShare", "onFail====" + msg);
                    DialogUtil.getInstance(activity).hideCustomDialog();
                }
            }, true);
        }
    }

    /**
     * 是否已经登入
     *
     * @return true:已经登入
     */
    public static boolean isLoggedIn() {
        // Needs user info whose data reports islogin == 1. ensureLoggedIn only checks that user
        // info exists. A user info with null data throws NullPointerException here.
        return LibCrossedLogic.getUserInfo() != null && LibCrossedLogic.getUserInfo().getData().islogin == 1;
    }

    /**
     * 是否已经登入 如果没有登录的话 弹出对话框
     *
     * @param context
     * @return 是否已经登录 true,没有登录
     */
    public static boolean ensureLoggedIn(final Context context) {

        // Inverted sense: returns true when no user info is held, after showing an alert whose
        // button starts the LOGIN intent action. Returns false, with no UI, otherwise. Callers
        // return early on true.
        boolean isLogout = false;
        if (LibCrossedLogic.getUserInfo() == null) {
            isLogout = true;
            DialogUtil.getInstance(context).showAlert(null, context.getResources().getString(R.string.Y),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
                            context.startActivity(intent);
                        }
                    });
        }
        return isLogout;
    }

    // 从本地读取
    public static void loadSavedSpaceUser(final Context context) {
        // Sets the shared spacePrefs and parses the JSON that refreshUserInfo stored under
        // spaceUserInfo; nothing is parsed when the key is absent.
        spacePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String savedJson = spacePrefs.getString("spaceUserInfo", null);
        if (savedJson != null) {
            Gson gson = new Gson();
            SpaceUserInfo user = gson.fromJson(savedJson, SpaceUserInfo.class);
        }
    }

    @SuppressLint("NewApi")
    public static void login(final boolean isResisted, final Context context, final String name, final String pwd) {


        // After a first successful login, login runs again with the same arguments, and only that
        // second success posts the UserInfo on the default EventBus. Failures at either step are
        // ignored.
        LibCrossedLogic.login(isResisted, context, name, pwd, new LoginCallback() {

            @Override
            public void onLoginSucc(UserInfo userInfo) {
                // 再次登入，成功后发送用户信息
                LibCrossedLogic.login(isResisted, context, name, pwd, new LoginCallback() {

                    @Override
                    public void onLoginSucc(UserInfo userInfo) {
                        EventBus.getDefault().post(userInfo);
                    }

                    @Override
                    public void onLoginFail() {

                    }
                });
            }

            @Override
            public void onLoginFail() {

            }
        });
    }

    public static void logout(Context context) {
        // Passes a null callback; logoutAndBroadcast passes a callback that sends the logout
        // broadcasts.
        LibCrossedLogic.logout(context, null);
    }

    /**
     * 上传设备相关信息
     *
     * @param context
     */
    public static void reportDeviceInfo(final Context context) {
        // The user config URL format receives the device model, the literal "Android" and the OS
        // release, in that order. The response is ignored, and only errors reach the user as a
        // toast.
        String url = String.format(Constants.userConfigUrlFormat,
                Build.MODEL, "Android", Build.VERSION.RELEASE);
        RequestQueue requestQueue = VolleyUtil.getQueue(context);
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogUtil.getInstance(context).showToastMessage(context.getResources().getString(R.string.bd));
            }
        }));
    }

    /**
     * 更新存储用户信息
     *
     * @param isBind  绑定
     * @param context 上下文
     */
    public static void loadUserInfoForLogin(boolean isBind, final Context context) {

        // On success: LOGIN_ACTION is broadcast, the push id is bound to the new uid, and message
        // notifications are loaded. Failure is ignored. isBind is only passed on to
        // LibCrossedLogic.
        LibCrossedLogic.getUserInfoMessgeForLogin(isBind, context, new LoginCallback() {

            @Override
            public void onLoginSucc(UserInfo userInfo) {
                Intent intent = new Intent(LOGIN_ACTION);
                context.sendBroadcast(intent);
                bindPushId(context, userInfo.getData().getResult().getUid());
                MessageNotificationUtil.getInstance().load(context);
            }

            @Override
            public void onLoginFail() {

            }

        });
    }

    /**
     * 刷新用户信息，已登录时保存，否则退出登录
     *
     * @param isBind  push id bind
     * @param context 上下文
     */
    public static void refreshUserInfo(final boolean isBind, final Context context) {
        LibCrossedLogic.getUserInfoMessge(isBind, context, new GetMessageCallback() {

            @Override
            public void getMessage(UserInfo userInfo, String result) {
                // The raw server text is logged to file only in debug builds.
                if (TanDebug.mIsDebug) {
                    Logger.logToFile("getMessage", result);
                }
                try {
                    // A null user info changes nothing: no broadcast, no save, no logout.
                    if (userInfo == null) {
                        return;
                    }
                    if (userInfo.getData().islogin == 1) {
                        // Logged in: bind the push id only when isBind is true, broadcast
                        // LOGIN_ACTION, reload notifications, then store the raw result.
                        if (isBind) {
                            bindPushId(context, userInfo.getData().getResult().getUid());
                        }
                        //更新space数据
                        spacePrefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = spacePrefs.edit();
                        Intent intent = new Intent(LOGIN_ACTION);
                        context.sendBroadcast(intent);
                        MessageNotificationUtil.getInstance().load(context);
                        // Stores the raw response string rather than the parsed object, so
                        // loadSavedSpaceUser can parse it again; commit writes synchronously.
                        editor.putString("spaceUserInfo", result);
                        editor.commit();
                    } else {
                        // Logged out on the server: clear local login state with broadcasts, and
                        // stop JPush, which bindPushId resumes on the next bind.
                        logoutAndBroadcast(context);
                        JPushInterface.stopPush(context);
                    }
                } catch (Exception e) {
                    // Any exception, such as a user info with null data, is printed and swallowed,
                    // leaving the earlier steps' effects in place.
                    e.printStackTrace();
                }
            }
        });
    }

    public static void logoutAndBroadcast(final Context context) {
        // The broadcasts run in LibCrossedLogic's logout callback: LOGOUT_ACTION for screens to
        // refresh, then notification data is cleared and the mine and video actions are broadcast.
        LibCrossedLogic.setLoginOut(context, new LogoutOutCallback() {

            @Override
            public void onLogouOuttExtra() {
                /**退出的时候，发送广播，界面统一刷新*/
                Intent intent = new Intent(LOGOUT_ACTION);
                context.sendBroadcast(intent);
                MessageNotificationUtil.getInstance().clear();
                context.sendBroadcast(new Intent(MessageNotificationUtil.mineAction));
                context.sendBroadcast(new Intent(MessageNotificationUtil.videoAction));
            }
        });

    }

    /**
     * 绑定上push id
     *
     * @param context
     * @param uid
     */
    public static void bindPushId(final Context context, String uid) {
        // Nothing happens when JPush has no registration id yet (null or empty). Otherwise push is
        // resumed, undoing the stopPush in refreshUserInfo, and the id and uid go to the device
        // token URL. The response is ignored and errors are only printed.
        String registrationID = JPushInterface.getRegistrationID(context);
        if (registrationID != null && registrationID.length() > 0) {
            JPushInterface.resumePush(context);
            String url = Constants.uploadDeviceTokenUrl + "&RegistrationID=" + registrationID + "&uid=" + uid;
            RequestQueue requestQueue = VolleyUtil.getQueue(context);
            requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }));
        }
    }

    /**
     * @param type.   0,为回复
     * @param fid     fid
     * @param callBack 回调方法
     * @param enitity 评论实体
     */
    public static void sendDiscussAction(final Context context, final int type, final String fid, String uid, String id, final MusicDiscussEnitity enitity, final HttpBackListener<Object> callBack, String src) {
        // Builds the POST form for a reply or like; the entity must be non-null, since its getters
        // are read without a check.
        Map<String, String> parems = new HashMap<String, String>();
        parems.put("fid", fid);
        // device_type is added only together with tid, so an entity without a tid sends neither.
        if (enitity.getTid() != null) {
            parems.put("tid", enitity.getTid());
            parems.put("device_type", DeviceUtils.getDeviceInfo());
        }
        if (enitity.getMessage() != null) {
            parems.put("message", enitity.getMessage());
        }
        // reply_comment_id is sent only for type 0 and an id other than "0". Example: type 0 with
        // id "15" adds it; id "0" omits it.
        if (type == 0 && !TextUtils.equals(id, "0")) {
            parems.put("reply_comment_id", id);
        }
        // thread_uid takes the uid argument, but is added only when the entity's own uid is
        // non-null.
        if (enitity.getUid() != null) {
            parems.put("thread_uid", uid);
        }
        if (enitity.getReply_uid() != null) {
            parems.put("reply_uid", enitity.getReply_uid());
        }
        if (enitity.getReply_username() != null) {
            parems.put("reply_username", enitity.getReply_username());
        }
        Logger.warn("reply_or_praise", parems.toString());
        // type and src go in the query string, not the form. The URL, tid, id and a timestamp are
        // logged to file when file logging is on.
        String url = Constants.replyOrPraiseUrl + "&type=" + type + "&src=" + src;
        Logger.logToFileWhenEnabled(TAG, url + "  " + enitity.getTid() + " " + id + "  " + System.currentTimeMillis());
        VolleyUtil.sendStringRequestByPostReturnJson(context, url, parems, callBack,false);
    }




    /**
     * 去掉路径前面的 file:// 前缀
     */
    public static String normalizeFilePath(String uriPath) {
        String result = uriPath;
        if (result == null) {
            result = null;
            Logger.warn(TAG, "传入的路径不允许为null");
        } else {
            if (result.startsWith("file://")) {
                result = result.replace("file://", "");
            }

            Logger.warn(TAG, result);
        }
        return result;
    }

    /***
     * 显示按钮选择操作列表
     *
     * @param activity
     * @param onClickListener
     */
    public static void showBottomDialog(Activity activity, final View.OnClickListener onClickListener) {
        // Shows a full-width dialog at the bottom of the screen with two buttons. One runs the
        // caller's listener and then dismisses; the other only dismisses.
        View view = activity.getLayoutInflater().inflate(
                R.layout.J, null);

        /*
         * 创建一个Dialog对象，并指定Dialog的样式
		 */
        final Dialog dialog = new Dialog(activity, R.style.h);
        /* 指定布局文件为Dialog的视图 */
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The resize mode lets the window shrink when the soft keyboard opens; the decor padding
        // is zeroed so the content reaches the screen edges.
        final Window window = dialog.getWindow();
        // 软键盘弹出时调整窗口大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.c);
        // Anchors the dialog to the bottom edge at full width and content height, with zero
        // offsets.
        final WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        // A touch outside closes the dialog without calling the caller's listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button bt_settle = (Button) view.findViewById(R.id.L);
        bt_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, with the clicked button as its
                // view.
                onClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        (view.findViewById(R.id.H))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     *   确认后删除tid对应的内容
     * @param context
     * @param tid
     * @param callBack
     */
    public static void confirmDeleteDiscuss(final Context context,final String tid,final HttpBackListener<Object> callBack){
        // Shows a confirm alert built from four resource strings. Only the supplied click listener
        // sends the delete request, a POST of tid to deleteThreadUrl, and the result goes to
        // callBack.
        DialogUtil.getInstance(context).showConfirmAlert(Constants.getStringById(R.string.ai),Constants.getStringById(R.string.aj), Constants.getStringById(R.string.Z)
                , Constants.getStringById(R.string.S), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String,String> params = new HashMap<String, String>();
                params.put("tid",tid);
                VolleyUtil.sendStringRequestByPostReturnJson(context,Constants.deleteThreadUrl,params,callBack,true);
            }
        });
    }


}
