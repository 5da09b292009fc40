/*
 * Handles comment input on a post's detail page, whose forum, topic and author ids are fixed at
 * construction. showInput records the target comment and the tapped item's y, and showInputPad
 * opens the emoji keyboard with a send listener and a close callback, plus a show callback only
 * for replies. On send, the new comment is built from the logged-in user and put at the top of the
 * adapter's list. It is also passed to the host activity's MomentResult and to
 * postSuccessListener, and then sent with MethodPUB.sendDiscussAction. Showing the keyboard adds
 * bottom padding to the list and scrolls it by itemY minus getTop(); dismissing it resets the
 * padding to 0.
 */
package com.evtania.ui.comunity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.listener.HttpBackListener;
import com.lantavel.EmojiKeyBoard;
import com.lantavel.utils.OnSendButtonClickListener;
import com.evtania.adapter.MomentDetailAdapter;
import com.evtania.entity.EventShowInputBox;
import com.evtania.entity.MomentResult;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.listener.InputDelegate;
import com.evtania.listener.MsgAsyncListener;
import com.evtania.listener.OnPostSuccessListener;
import com.evtania.util.DataKeeper;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.view.InputBoxUtil2;

import java.util.ArrayList;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.view.XListView;

/**
 * 从音乐圈进入音乐圈详情的输入控制
 *
 */
public class InputDelegateLVImpl2 extends InputBoxUtil2 implements InputDelegate{

     private String tag=InputDelegateLVImpl2.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this class and overwritten by each
     * showInput.
     */
    private static int itemY;//点击的item的Y坐标
    private static int listTop;

    private Context context;
    private MomentDetailAdapter adapter;

    private XListView listView;
    /**
     * "0" marks a comment on the post itself; other values name the comment being answered and
     * also turn on scrolling when the keyboard shows.
     */
    public String cmtId;//对评论回复的的ID
    private String topicId;
    private String forumId;
    private String userId;
    /**
     * forumId, topicId and userId are used unchanged for every comment sent through this instance.
     */
    public InputDelegateLVImpl2(Context context, MomentDetailAdapter adapter, XListView listView,String forumId,String topicId,String userId){
        this.context=context;
        this.adapter=adapter;
        this.listView=listView;
        this.forumId=forumId;
        this.topicId=topicId;
        this.userId=userId;
    }
    private OnPostSuccessListener postSuccessListener;
    @Override
    public void showInput(EventShowInputBox event) {
        // Only the adapter is checked, because it holds the comment list that a send changes.
        if(adapter==null){
            return;
        }
        cmtId=event.cmtId;
        itemY=event.itemY;
        postSuccessListener=event.mOnPostSuccessListener;
        showInputPad(event.getHint());
    }

    /**
     * Show emoji keyboard
     * @param hint input hint
     */
    public void showInputPad(String hint){
        Logger.warn(tag, "show");
        com.lantavel.utils.OnSendButtonClickListener onSendButtonClickListener = new OnSendButtonClickListener() {
            @Override
            public void onSendButtonClicked(CharSequence message) {
                // When this returns true, the send stops here.
                if(MethodPUB.ensureLoggedIn(context)){
                    return;
                }
                if(TanDebug.mIsDebug){
                    Logger.logToFileWhenEnabled("onSendButtonClicked from Detail start", String.valueOf(message));
                }

                UserDetailInfo loginInfo = MethodPUB.getLoginUserDetail();

                final MusicDiscussEnitity discuss=new MusicDiscussEnitity();
                discuss.setUid(loginInfo.getUid());
                discuss.setUsername(loginInfo.getWebname());
                discuss.setMessage(message.toString());
                discuss.setUser_avatar(loginInfo.getUser_avatar());
                // The device time in milliseconds, as a string, is used as the comment's date.
                discuss.setDateline(String.valueOf(System.currentTimeMillis()));
                discuss.setTid(topicId);
                discuss.setAuthentication(LibCrossedLogic.getUserAuthenti());
                discuss.setVip(LibCrossedLogic.getUserVip());

                // Reply targets are looked up among the comments the adapter shows; if none
                // matches cmtId, the comment is sent without reply fields.
                ArrayList<MusicDiscussEnitity> discuss_array = adapter.getList();
                if (!TextUtils.equals(cmtId, "0")) {
                  MusicDiscussEnitity discuss_one = findComment(discuss_array, cmtId);
                    if (discuss_one != null) {
                        discuss.setReply_uid(discuss_one.getUid());
                        discuss.setReply_username(discuss_one.getUsername());
                    }
                }

                // The host's MomentResult gets the new comment through changeParentData(0, true,
                // ...) only when the host activity implements MsgAsyncListener.
                if(context instanceof MsgAsyncListener){
                    MomentResult currentResult=((MsgAsyncListener) context).getResult();//改变当前的对象的值
                    if(currentResult!=null){
                        currentResult.changeParentData(0, true, discuss);
                    }
                }

                if(TanDebug.mIsDebug){
                    Logger.logToFileWhenEnabled("onSendButtonClicked from List after changeParentData", discuss.getMessage());
                }

                // Index 0 puts the new comment at the top of the list; this step and
                // postSuccessListener both run before the request, so neither waits for the
                // server.
                adapter.getList().add(0,discuss);
                adapter.notifyDataSetChanged();
                if(postSuccessListener!=null){
                    postSuccessListener.onPostSuccess(discuss);
                }
                HttpBackListener httpBackListener = new HttpBackListener() {

                    @Override
                    public void onSuccess(Object data) {
                        // The value returned on success becomes the comment id, on the same object
                        // already shown in the list.
                        discuss.setId(data.toString());
                        if(TanDebug.mIsDebug){
                            Logger.logToFileWhenEnabled("onSendButtonClicked from List before changeParentData",  discuss.getMessage());
                        }

                        DataKeeper.getInstance().putString("last_emoji_save_content", "");
                        Logger.warn(tag,"clear msg");
                    }

                    @Override
                    public void onFail(int errorCode, String strInfo) {
                        // Shows the server's text, or a fixed network-failure message when it is
                        // empty, and logs the error code.
                        Toast.makeText(context, TextUtils.isEmpty(strInfo)?"评论失败 请检查你的网络连接":strInfo, Toast.LENGTH_SHORT).show();
                        Logger.warn(tag,errorCode+"");
                    }
                };
                MethodPUB.sendDiscussAction(context, 0, forumId,userId,
                        cmtId, discuss, httpBackListener,"detail");
            }

        };
        // Left null for a plain comment (cmtId "0"), so only replies scroll the list when the
        // keyboard shows.
        EmojiKeyBoard.InputShowCallback showCallback = null;
        if(!TextUtils.equals(cmtId,"0")){
            showCallback = new EmojiKeyBoard.InputShowCallback() {
                @Override
                public void onShow() {
                    if(listView==null)return;
                    listTop = getTop();
                    // Example: itemY 900 and getTop() 600 give deltaY 300, so the list gets 300 px
                    // of bottom padding and scrolls by 300 px; the cast needs context to be an
                    // Activity.
                    final int deltaY=itemY - listTop;
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollListBy(deltaY);
                        }
                    });
                }
            };
        }


        EmojiKeyBoard.InputCloseCallback closeCallback = new EmojiKeyBoard.InputCloseCallback() {
            @Override
            public void onDismiss() {
                // Resets the bottom padding to 0; plain comments and replies both use this
                // callback.
                scrollListBy(0);
            }
        };
        // Keyed by topic and comment ids; for example, topicId "7" and cmtId "0" give "tz_7_0".
        showEomjiPad(context, onSendButtonClickListener, hint, showCallback, closeCallback, "tz_" + topicId + "_"+cmtId);
    }

    /**
     *
     * @param deltaY 偏移
     */
    private  void scrollListBy(final int deltaY ){
        Logger.warn(tag,"deltaY:"+deltaY);
            // The padding and a first scroll are applied at once on the calling thread; the same
            // scroll is then posted again to the main looper.
            listView.setPadding(0, 0, 0, deltaY);
            listView.smoothScrollBy(deltaY,300);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                listView.smoothScrollBy(deltaY,300);
            }
        };

        new Handler(Looper.getMainLooper()).post(runnable );
    }
    /**
     * Refreshes the list adapter.
     */
    @Override
    public void dismissInput() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    private  MusicDiscussEnitity findComment(
            ArrayList<MusicDiscussEnitity> dis_array, String cmtId) {
        MusicDiscussEnitity discuss = null;
        // Null entries are skipped and the first match ends the search; no match, or an empty
        // list, returns null.
        for (int i = 0; i < dis_array.size(); i++) {
            MusicDiscussEnitity dis_comment = dis_array.get(i);
            if (dis_comment != null) {
                if (TextUtils.equals(dis_comment.getId(), cmtId)) {
                    discuss = dis_comment;
                    break;
                }
            }
        }
        return discuss;
    }

}
