/*
 * Implements the comment input for a list of moments. showInput records which post and comment the
 * user tapped, and showInputPad opens the emoji keyboard with three callbacks that read those
 * recorded fields later, when they fire. When the keyboard shows, the list gets bottom padding and
 * scrolls by the gap between the tapped item's y and the value from getTop(); on dismiss the
 * padding goes back to 0. On send, the new comment is built from the logged-in user and added to
 * the matching MomentResult, and the adapter is refreshed before MethodPUB.sendDiscussAction
 * reports back. The list, adapter and optional ListDataLoader come from the constructor and are
 * shared with the caller.
 */
package com.evtania.ui.comunity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.listener.HttpBackListener;
import com.lantavel.EmojiKeyBoard;
import com.lantavel.utils.OnSendButtonClickListener;
import com.evtania.adapter.UILListAdapter2;
import com.evtania.entity.EventShowInputBox;
import com.evtania.entity.MomentEntity;
import com.evtania.entity.MomentResult;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.listener.InputDelegate;
import com.evtania.listener.OnPostSuccessListener;
import com.evtania.util.DataKeeper;
import com.evtania.util.ListDataLoader;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.view.InputBoxUtil2;

import java.util.ArrayList;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.view.XListView;

/**
 * 音乐圈输入版本的实现
 *
 */
public class InputDelegateLVImpl extends InputBoxUtil2 implements InputDelegate{

     private String tag=InputDelegateLVImpl.class.getSimpleName();
    /**
     * Id of the post being commented on; getCurrentResult finds the MomentResult whose getId()
     * equals it.
     */
    public String msgTid;
    /**
     * Static, so one value is shared by every instance of this class; showInput sets it and the
     * show callback reads it.
     */
    private static int itemY;//点击的item的Y坐标
    /**
     * Also static; holds the last getTop() result taken when the keyboard shows.
     */
    private static int listTop;
    private Context context;
    /**
     * A value of "0" means a plain comment on the post; any other value is looked up among the
     * post's comments to fill in the reply target.
     */
    public String cmtId;//对评论回复的的ID
    private UILListAdapter2<MomentResult> adapter;
    private ArrayList<MomentResult> results;
    private ListView listView;
    private OnPostSuccessListener postSuccessListener;
    private DisplayCallback displayCallback;
   /**
    * Only the first constructor sets this; with the second it stays null, and getCurrentResult
    * logs that branch.
    */
   ListDataLoader<MomentEntity, MomentResult> dataLoader;
    /**
     * Called only when displayCallback is non-null: onInputShown before the list is scrolled, and
     * onInputDismissed after its padding is reset.
     */
    public interface DisplayCallback{
        void onInputShown();
        void onInputDismissed();
    }
    /**
     * Takes the adapter, data list and list view from the loader, so they are the same objects the
     * loader fills and displays.
     */
    public InputDelegateLVImpl(Context context, ListDataLoader<MomentEntity, MomentResult> dataLoader){
        this.context=context;
        this.dataLoader=dataLoader;
        adapter=dataLoader.getAdapter();
        results=dataLoader.getDataList();
        listView=dataLoader.getListView();
    }
   public InputDelegateLVImpl(Context context,ArrayList<MomentResult> results, ListView listView, UILListAdapter2 adapter){
        this.context=context;
        this.adapter=adapter;
        this.results=results;
        this.listView=listView;
    }

    @Override
    public void showInput(EventShowInputBox event) {
        // Without an adapter or a data list there is nothing to update on send, so the keyboard is
        // not opened at all.
        if(adapter==null||results==null){
            return;
        }
        // The callbacks read these fields when they fire, not when they are built, so a later
        // showInput changes the target of a send that is still pending.
        msgTid=event.msgTid;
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
        EmojiKeyBoard.InputShowCallback showCallback = new EmojiKeyBoard.InputShowCallback() {
            @Override
            public void onShow() {
                if(displayCallback!=null){
                    displayCallback.onInputShown();
                }
                if(listView==null)return;
                listTop = getTop();
                // Example: itemY 900 and getTop() 600 give deltaY 300, so the list gets 300 px of
                // bottom padding and scrolls by 300 px.
                final int deltaY=itemY - listTop;
               ((Activity)context).runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       scrollListBy(deltaY);
                   }
               });
            }
        };

        EmojiKeyBoard.InputCloseCallback closeCallback = new EmojiKeyBoard.InputCloseCallback() {
            @Override
            public void onDismiss() {
                // A delta of 0 removes the padding added on show and does not move the list.
                scrollListBy(0);
                if(displayCallback!=null){
                    displayCallback.onInputDismissed();
                }
            }
        };

        com.lantavel.utils.OnSendButtonClickListener onSendButtonClickListener = new OnSendButtonClickListener() {
            @Override
            public void onSendButtonClicked(CharSequence message) {
                if(results==null){
                    return;
                }
                // When this returns true, the send stops here.
                if(MethodPUB.ensureLoggedIn(context)){
                    return;
                }
                // The post is looked up by msgTid at send time, so a post removed from results
                // since the tap yields null and the send is dropped.
                MomentResult currentResult=getCurrentResult();

                if(TanDebug.mIsDebug){
                Logger.logToFileWhenEnabled("onSendButtonClicked from List  start", String.valueOf(message));
                }

                if(currentResult==null){
                    if(TanDebug.mIsDebug){
                        Toast.makeText(context, "要评论的帖子不见了 有可能删除了", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                ArrayList<MusicDiscussEnitity> discuss_array = currentResult.comments;
                if (discuss_array == null) {
                    // A post with no comment list gets an empty one so that findComment can still
                    // scan it; this new list is not stored on the post.
                    discuss_array = new ArrayList<>();
                }
                UserDetailInfo loginInfo = MethodPUB.getLoginUserDetail();

                final MusicDiscussEnitity discuss=new MusicDiscussEnitity();
                discuss.setUid(loginInfo.uid);
                discuss.setUsername(loginInfo.getWebname());
                discuss.setMessage(message.toString());
                discuss.setTid(currentResult.id);
                discuss.setAuthentication(LibCrossedLogic.getUserAuthenti());
                discuss.setVip(LibCrossedLogic.getUserVip());

                // If the comment being answered is not found, the comment is sent without reply
                // fields, as a plain comment.
                if (!TextUtils.equals(cmtId, "0")) {
                    MusicDiscussEnitity discuss_one = findComment(discuss_array, cmtId);
                    if (discuss_one != null) {
                        discuss.setReply_uid(discuss_one.getUid());
                        discuss.setReply_username(discuss_one.getUsername());
                    }
                }

                // The post and the list are updated before the request is made, so the comment
                // shows at once; onFail only shows a toast.
                getCurrentResult().changeParentData(0, true, discuss);//点击的数据对象 changeParentData
                if(TanDebug.mIsDebug){
                Logger.logToFileWhenEnabled("onSendButtonClicked from List after changeParentData", discuss.getMessage());
                }

                adapter.setList(results);
                adapter.notifyDataSetChanged();
                HttpBackListener httpBackListener = new HttpBackListener() {

                    @Override
                    public void onSuccess(Object data) {
                        // The value returned on success is stored as the comment's id, on the same
                        // object already shown in the list.
                        discuss.setId(data.toString());
                        if(TanDebug.mIsDebug){
                            Logger.logToFileWhenEnabled("onSendButtonClicked from List before changeParentData",  discuss.getMessage());
                        }

                        // The saved input under last_emoji_save_content is overwritten only once
                        // the comment has been accepted.
                        DataKeeper.getInstance().putString("last_emoji_save_content", "");
                        Logger.warn(tag,"clear msg");
                    }

                    @Override
                    public void onFail(int errorCode, String strInfo) {
                        // Shows the server's text, or a fixed network-failure message when that
                        // text is empty.
                        Toast.makeText(context, TextUtils.isEmpty(strInfo)?"评论失败 请检查你的网络连接":strInfo, Toast.LENGTH_SHORT).show();
                    }
                };

                // The forum_id and author uid come from the matched MomentResult; cmtId is passed
                // unchanged, and "list" is passed as the last argument.
                MethodPUB.sendDiscussAction(context, 0, currentResult.forum_id, currentResult.uid,
                        cmtId, discuss, httpBackListener,"list");
            }

            /**
             * 从评论数组中查找某个元素（有多个时取最后一个）
             * @param dis_array
             * @param cmtId
             * @return
             */
            private MusicDiscussEnitity findComment(
                    ArrayList<MusicDiscussEnitity> dis_array, String cmtId) {
                // Null entries are skipped; an empty array or no match returns null.
                MusicDiscussEnitity discuss = null;
                for (int i = 0; i < dis_array.size(); i++) {
                    MusicDiscussEnitity dis_comment = dis_array.get(i);
                    if (dis_comment != null) {
                        if (TextUtils.equals(dis_comment.getId(), cmtId)) {
                            discuss = dis_comment;
                        }
                    }
                }
                return discuss;
            }

            /**
             * 获取评论时点击的数据对象
             * @return 评论的数据对象
             */
            private MomentResult getCurrentResult(){
                // Logging only: when both exist, it prints the hash codes of the loader's list and
                // of results.
                if(dataLoader==null||results==null){
                    Logger.warn(tag,dataLoader+"--"+results);
                }else{
                    Logger.warn(tag,dataLoader.getDataList().hashCode()+"---"+results.hashCode());
                }
                // Linear search: the first non-null result whose id equals msgTid wins, and null
                // is returned when none matches.
                for (int i = 0; i < results.size(); i++) {
                    MomentResult result = results.get(i);
                    if (result != null) {
                        if (TextUtils.equals(result.getId(), msgTid)) {
                            return result;
                        }
                    }
                }
                return null;
            }
        };
        // The last argument joins the post and comment ids; for example, msgTid "12" and cmtId "0"
        // give "tz_12_0".
        showEomjiPad(context, onSendButtonClickListener, hint, showCallback, closeCallback, "tz_" + msgTid+"_"+cmtId);
    }

    /**
     *
     * @param deltaY 偏移
     */
    private  void scrollListBy(final int deltaY ){
        // Padding is applied at once; a bottom padding of deltaY gives the list room to scroll by
        // that amount even near its last item.
        listView.setPadding(0,0,0,deltaY);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                listView.smoothScrollBy(deltaY,300);
                ((lib.tan8.view.XListView)listView).updateAfterScroll();
            }
        };
        // The scroll is posted to the main looper, so it runs in a later message after the padding
        // change; the cast requires listView to be an XListView.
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

}
