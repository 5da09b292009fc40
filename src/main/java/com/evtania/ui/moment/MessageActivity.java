/*
 * Shows a message centre list made of two summary rows, one for comments and one for system
 * messages, followed by paged private chat conversations. init builds the adapter and loads both
 * summaries and the first chat page, and pull-up appends further chat pages. While the activity is
 * resumed, a broadcast receiver compares the notification counts held by MessageNotificationUtil
 * with the last counts it saw, and reloads only the sections whose count changed. Tapping a row
 * opens MessageSecoundActivity or ChatActivity. On return, onActivityResult uses the result code
 * to clear the matching notifications and refresh that section. The static filterChatID carries
 * the uid of the opened chat from onItemClick to onActivityResult.
 */
package com.evtania.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tan.R;
import com.evtania.adapter.MessageChatAdapter;
import com.evtania.entity.ChatEntity;
import com.evtania.entity.ChatResultEntity;
import com.evtania.entity.MessageNotificationResult;
import com.evtania.entity.MessageSecoundEntity;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.Constants;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.view.TitleView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;

public class MessageActivity extends BSActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private XListView listView;
    private MessageChatAdapter chatAdapter;
    /**
     * Handed to the adapter in init and afterwards only cleared and appended to, never reassigned,
     * so loads change the shown rows in place and then notify the adapter.
     */
    private List<ChatResultEntity> chatList = new ArrayList<ChatResultEntity>();
    /**
     * Hold the latest comment summary (primary) and system message summary (secondary). Both are
     * still null when the adapter is built, so the adapter receives them later through
     * setPrivateMessage and setSystemMessage.
     */
    private MessageSecoundEntity.MessageSecound.MessageSecoundResultEntity primaryResult, secondaryResult;

    /**
     * Last notification counts this screen reacted to. They start at 0, so the first broadcast
     * that reports a nonzero count for a section reloads that section.
     */
    private int lastChatCount, lastPrimaryCount, lastSecondaryCount;
    /**
     * Sent as the limit parameter. A page shorter than this is taken as the last page and turns
     * pull-up loading off.
     */
    private int pageSize = 30;

    /**
     * Uid of the chat partner opened from this list. It is set in onItemClick, then read and reset
     * to null in onActivityResult when the result code is 1011.
     */
    public static String filterChatID = null;
    private String pendingUid = null;

    /**
     * Non-null only between onResume and onPause, which is how onResume knows whether it still
     * needs to register.
     */
    private BroadcastReceiver receiver;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_message_list);
    }

    @Override
    public void initData() {
        init();
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void widgetClick(View view) {
    }

    /**
     * The adapter must exist before loadData runs, because every response handler calls
     * chatAdapter.notifyDataSetChanged.
     */
    public void init() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setSearchVisible(true);
        titleView.setSelectVisible(false);
        titleView.setTitleDesc(getResources().getString(R.string.message_title));
        titleView.switchToReturnMode();
        listView = (XListView) findViewById(R.id.message_list);
        // primaryResult and secondaryResult are null here, since no summary has loaded yet.
        chatAdapter = new MessageChatAdapter(chatList, primaryResult, secondaryResult, this);
        configureList(listView, chatAdapter);
        loadData(true);
    }

    /**
     * The receiver is created and registered only when none exists. onPause unregisters it and
     * sets it to null, so each resume registers exactly one fresh receiver.
     */
    @Override
    public void onResume() {

        //注册事件
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The three checks below are independent, so one broadcast can start up to
                    // three requests, one for each section whose count moved.
                    if (MessageNotificationUtil.mineAction.equals(intent.getAction())) {
                        MessageNotificationUtil util = MessageNotificationUtil.getInstance();
                        //chats更新，强制更新，因为无法定位由谁引起的更新
                        if (lastChatCount != util.getNewMsgCount()) {
                            lastChatCount = util.getNewMsgCount();
                            // The adapter's sender uid set is reset to null before the chat list
                            // is reloaded from offset 0.
                            chatAdapter.setSenderUids(null);
                            listView.setSelection(0);
                            loadChats(true);
                        }
                        //primary更新，强制更新
                        if (lastPrimaryCount != util.getNewPlCount()) {
                            lastPrimaryCount = util.getNewPlCount();
                            listView.setSelection(0);
                            loadPrimary();
                        }
                        //secondary更新，强制更新
                        if(lastSecondaryCount != util.getNewSysMsgCount())
                        {
                            lastSecondaryCount = util.getNewSysMsgCount();
                            listView.setSelection(0);
                            loadSecondary();
                        }
                    }
                }
            };
            IntentFilter filter=new IntentFilter();
            filter.addAction(MessageNotificationUtil.mineAction);
            registerReceiver(receiver, filter);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onPause();
    }

    /**
     * 统一配置列表
     */
    private void configureList(XListView listView, BaseAdapter adapter) {
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    /**
     * The start offset is 0 on refresh and otherwise the number of chats already held. For
     * example, with 60 chats loaded, load-more requests limit=30&start=60.
     */
    private void loadChats(final boolean refresh) {
        int size = refresh ? 0 : chatList.size();
        String url = Constants.allPrivateMessageUrl + "&limit=" + pageSize + "&start=" + size;
        if (refresh) {
            // The last refresh time is stored under the base chat URL, not the full paged URL.
            listView.setRefreshTime(Constants.allPrivateMessageUrl, "" + DateFormat.getInstance().format(new Date()));
        }
        GsonRequest<ChatEntity> chatListRequest = new GsonRequest<ChatEntity>(false,
                this, url, ChatEntity.class, new
                Response.Listener<ChatEntity>() {
                    public void handleChatResponse(ChatEntity response) {
                        // A data code of 0 is handled as "nothing to apply": the loading
                        // indicators stop and the method returns, leaving chatList unchanged even
                        // on a refresh.
                        if (response.getData().getCode() == 0) {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            return;
                        }
                        // The list is cleared only when the reply arrives, so old rows stay
                        // visible during a refresh and remain if the request fails. Pull-up is
                        // re-enabled because a new first page may have more pages behind it.
                        if (refresh) {
                            chatList.clear();
                            listView.setPullLoadEnable(true);
                        }
                        List<ChatResultEntity> chats = response.getData()
                                .getResult();
                        if (chats != null && chats.size() > 0) {
                            // For example, 12 chats (fewer than 30) turns pull-up off. Exactly 30
                            // leaves it on, so the next load-more may return an empty page and
                            // show "no more data" instead.
                            if (chats.size() < pageSize)
                                listView.setPullLoadEnable(false);
                            chatList.addAll(chats);
                        } else {
                            listView.showNoMoreData();
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        chatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(ChatEntity response) {
                        handleChatResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
        VolleyUtil.getQueue(this).add(chatListRequest);
    }

    /**
     * Fetches the latest comment summary for the first row. A null result keeps the previous
     * summary, and errors are ignored.
     */
    private void loadPrimary() {
        GsonRequest<MessageSecoundEntity> lastCommentRequest = new GsonRequest<MessageSecoundEntity>(false,
                this, Constants.lastCommentUrl, MessageSecoundEntity.class, new
                Response.Listener<MessageSecoundEntity>() {
                    public void handlePrimaryResponse(MessageSecoundEntity response) {
                        MessageSecoundEntity.MessageSecound.MessageSecoundResultEntity result = response.getData().getResult();
                        if (result != null) {
                            primaryResult = result;
                            chatAdapter.setPrivateMessage(primaryResult);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(MessageSecoundEntity response) {
                        handlePrimaryResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyUtil.getQueue(this).add(lastCommentRequest);
    }

    /**
     * Same as loadPrimary but for the system message summary shown in the second row.
     */
    private void loadSecondary() {
        GsonRequest<MessageSecoundEntity> lastSystemRequest = new GsonRequest<MessageSecoundEntity>(false,
                this, Constants.lastSystemMessageUrl, MessageSecoundEntity.class, new
                Response.Listener<MessageSecoundEntity>() {
                    public void handleSecondaryResponse(MessageSecoundEntity response) {
                        MessageSecoundEntity.MessageSecound.MessageSecoundResultEntity result = response.getData().getResult();
                        if (result != null) {
                            secondaryResult = result;
                            chatAdapter.setSystemMessage(secondaryResult);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(MessageSecoundEntity response) {
                        handleSecondaryResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyUtil.getQueue(this).add(lastSystemRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        int position = pos - 1;
        if (position == 0) {
            Intent intent = new Intent(this, MessageSecoundActivity.class);
            intent.putExtra("type", 1);
            // Request codes are passed here, but onActivityResult branches on the result code,
            // which MessageSecoundActivity.finish sets to 1022 or 1033 depending on its type.
            startActivityForResult(intent, 1022);
        } else if (position == 1) {
            Intent intent = new Intent(this, MessageSecoundActivity.class);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 1033);
        } else {
            Intent chatIntent = new Intent(this,
                    ChatActivity.class);
            position = position - 2;
            ChatResultEntity entity = chatList.get(position);
            // When the chat's uid is the logged-in user's uid, the other party is by_uid with
            // touch_uid_webname. Otherwise it is uid with uid_user_webname. Either way, the intent
            // always names the other participant.
            String loginUserUid = LibCrossedLogic.getUserInfo().getData().getResult().getUid();
            String fromUid = null, fromName = null;
            if (entity.getUid().equals(loginUserUid)) {
                fromUid = entity.getBy_uid();
                fromName = entity.getTouch_uid_webname();
            } else {
                fromUid = entity.getUid();
                fromName = entity.getUid_user_webname();
            }
            chatIntent.putExtra("name", fromName);
            chatIntent.putExtra("uid", fromUid);
            // Stored so onActivityResult knows which sender's chat notifications to remove after
            // the chat screen returns.
            filterChatID=fromUid;
            startActivityForResult(chatIntent, 1011);
        }
    }

    //跳转返回的，专门处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Branches on resultCode, not requestCode. 1011 clears one sender's chat notifications,
        // while 1022 and 1033 clear a whole section.
        MessageNotificationUtil messageNotificationUtil = MessageNotificationUtil.getInstance();
        if (resultCode == 1011) {
            //对于chats，只移除单一的发送方uid提醒
            List<MessageNotificationResult.TypeMSG> sources = messageNotificationUtil.getNewMsg();
            // When getNewMsg returns null, nothing is removed, filterChatID keeps its value, and
            // no reload happens.
            if (sources != null) {
                // The loop does not stop at the first match, so removeMsg is called once for every
                // entry whose uid matches.
                for (int i = 0; i < sources.size(); i++) {
                    if (sources.get(i).getUid().equals(filterChatID)) {
                        messageNotificationUtil.removeMsg(filterChatID);
                    }
                }
                chatAdapter.getSenderUids().remove(filterChatID);
                chatAdapter.notifyDataSetChanged();
                filterChatID=null;

                //处理了行为互动，所以此刻检测更新
                reloadChats();
            }
        } else if (resultCode == 1022) {
            //清除提示
            messageNotificationUtil.removePl(null);
            //处理了行为互动，所以此刻检测更新
            loadPrimary();
        } else if (resultCode == 1033) {
            //清除提示
            messageNotificationUtil.removeSysMsg(null);
            //处理了行为互动，所以此刻检测更新
            loadSecondary();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    //单独仅仅对聊天记录进行更新处理
    private void reloadChats() {
        String url = Constants.allPrivateMessageUrl + "&limit=" + pageSize + "&start=" + 0;
        GsonRequest<ChatEntity> chatListRequest = new GsonRequest<ChatEntity>(false,
                MessageActivity.this, url, ChatEntity.class, new
                Response.Listener<ChatEntity>() {
                    public void handleChatResponse(ChatEntity response) {
                        if (response.getData().getCode() == 0) {

                        }
                        List<ChatResultEntity> chats = response.getData()
                                .getResult();
                        if (chats != null && chats.size() > 0) {
                            chatList.clear();
                            chatList.addAll(chats);
                        } else {
                            listView.showNoMoreData();
                        }
                        listView.stopRefresh();
                        chatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(ChatEntity response) {
                        handleChatResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
        VolleyUtil.getQueue(MessageActivity.this).add(chatListRequest);
    }

    /**
     * Pull-down sends no request here. It only hides the refresh indicator after 1500 ms, using
     * the inherited mHandler.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
            }
        }, 1500);
    }

    /**
     * Appends the next chat page, starting at the current chatList size.
     */
    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * A refresh starts three independent requests whose replies may arrive in any order. Load-more
     * fetches only chats, since the summaries have no pages.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            loadPrimary();
            loadSecondary();
            loadChats(isRefresh);
        } else {
            loadChats(isRefresh);
        }
    }
}
