/*
 * Shows either the comment list (type 1) or the system message list (type 2), picked from the
 * "type" intent extra in setRootView before the layout and widgets are built. Only the adapter for
 * that type is created; the other stays null, and the broadcast receiver uses that null check to
 * react only to the active type. Pages load by limit and start offsets, with refresh restarting at
 * 0 and pull-up appending. Tapping an item opens its target through BannerImageEventHandler.
 * System items clear their notification right away, while comments record their id and clear it
 * when a 1022 result comes back. finish always sets result 1022 or 1033, so MessageActivity learns
 * which section was viewed.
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
import com.evtania.adapter.MessagePLAdapter;
import com.evtania.adapter.MessageSYSAdapter;
import com.evtania.entity.BannerData;
import com.evtania.entity.MessagePLEntity;
import com.evtania.entity.MessagePLEntity.MessagePLResult;
import com.evtania.entity.MessageSysEntity;
import com.evtania.entity.MessageSysEntity.MessageSysResult;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.MessageNotificationUtil;
import com.evtania.view.TitleView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;

public class MessageSecoundActivity extends BSActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    public static String filterChatID = null;
    private XListView listView;
    private MessagePLAdapter plAdapter;
    /**
     * Only the list for listType is ever filled; the other stays empty.
     */
    private List<MessagePLResult> plList = new ArrayList<MessagePLResult>();
    private MessageSYSAdapter sysAdapter;
    private List<MessageSysResult> sysList = new ArrayList<MessageSysResult>();

    /**
     * Last notification counts acted on. Both start at 0, so any nonzero count in the first
     * broadcast reloads the active list.
     */
    private int lastPlCount, lastSysCount;
    private int pageSize = 30;
    /**
     * 1 selects comments. Any other value gets the system title and adapter, but loadByType and
     * onItemClick act only on 1 and 2.
     */
    private int listType;
    private BroadcastReceiver receiver;

    /**
     * Id of the comment last tapped. It is set in onItemClick, used to clear that one notification
     * on a 1022 result, and then reset to null.
     */
    private String selectedPlId = null;

    @Override
    public void setRootView() {
        Intent intent = getIntent();
        // Read here, before the layout is set, because init depends on it. It defaults to 1 when
        // the extra is missing.
        listType = intent.getIntExtra("type", 1);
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

    public void init() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setSearchVisible(false);
        titleView.setSelectVisible(false);
        if (listType == 1) {
            titleView.setTitleDesc(getResources().getString(R.string.comment_message_title));

        } else {
            titleView.setTitleDesc(getResources().getString(R.string.system_message_title));
        }
        titleView.switchToReturnMode();
        listView = (XListView) findViewById(R.id.message_list);
        if (listType == 1) {
            plAdapter = new MessagePLAdapter(plList, this);
            // The adapter starts with the pending comment notifications; the receiver and
            // onActivityResult replace this snapshot later.
            plAdapter.setPlNotifications(MessageNotificationUtil.getInstance().getNewPl());
            configureList(listView, plAdapter);
        } else {
            sysAdapter = new MessageSYSAdapter(sysList, this);
            sysAdapter.setSysNotifications(MessageNotificationUtil.getInstance().getNewSysMsg());
            configureList(listView, sysAdapter);
        }
        loadByType(true);
    }

    @Override
    public void onResume() {
        //注册事件
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (MessageNotificationUtil.mineAction.equals(intent.getAction())) {
                        MessageNotificationUtil util = MessageNotificationUtil.getInstance();
                        //pl更新
                        if (plAdapter != null && lastPlCount != util.getNewPlCount()) {
                            lastPlCount = util.getNewPlCount();
                            plAdapter.setPlNotifications(util.getNewPl());
                            listView.setSelection(0);
                            loadByType(true);
                        }
                        //sys更新
                        if (sysAdapter != null && lastSysCount != util.getNewSysMsgCount()) {
                            lastSysCount = util.getNewSysMsgCount();
                            sysAdapter.setSysNotifications(util.getNewSysMsg());
                            listView.setSelection(0);
                            loadByType(true);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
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
     * The offset is 0 on refresh and otherwise plList.size(). For example, with 30 comments held,
     * load-more requests limit=30&start=30.
     */
    private void loadPl(final boolean refresh) {
        int size = refresh ? 0 : plList.size();
        String url = Constants.commentListUrl + "&limit="
                + pageSize + "&start=" + size;
        if (refresh) {
            // The refresh time is stored under the full paged URL (ending in start=0), while
            // loadSys stores it under the base system URL.
            listView.setRefreshTime(url, "" + DateFormat.getInstance().format(new Date()));
        }

        GsonRequest<MessagePLEntity> messagePLRequest = new GsonRequest<MessagePLEntity>(
                false, this, url, MessagePLEntity.class,
                new Response.Listener<MessagePLEntity>() {
                    public void handlePlResponse(MessagePLEntity response) {
                        // Unlike MessageActivity.loadChats, no data code is checked. On refresh
                        // the list is cleared when the reply arrives, and pull-up is re-enabled.
                        if (refresh) {
                            plList.clear();
                            listView.setPullLoadEnable(true);
                        }
                        List<MessagePLResult> snaps = response
                                .getData().getResult();
                        if (snaps != null && snaps.size() > 0) {
                            // A short page, for example 8 entries, means no further pages, so
                            // pull-up is turned off.
                            if (snaps.size() < pageSize)
                                listView.setPullLoadEnable(false);
                            plList.addAll(snaps);
                        } else {
                            listView.showNoMoreData();
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        plAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(MessagePLEntity response) {
                        handlePlResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
        VolleyUtil.getQueue(this).add(messagePLRequest);
    }

    private void loadSys(final boolean refresh) {
        // Starts from the current size and is replaced by 0 on refresh. This gives the same
        // offsets as loadPl, computed in a different order.
        int size = sysList.size();

        if (refresh) {
            listView.setRefreshTime(
                    Constants.systemMessageUrl,
                    ""
                            + DateFormat.getInstance().format(
                            new Date()));
            size = 0;
        }
        String url = Constants.systemMessageUrl + "&limit=" + pageSize
                + "&start=" + size;

        GsonRequest<MessageSysEntity> messageSysRequest = new GsonRequest<MessageSysEntity>(
                false, this, url, MessageSysEntity.class,
                new Response.Listener<MessageSysEntity>() {
                    public void handleSysResponse(MessageSysEntity response) {
                        if (refresh) {
                            sysList.clear();
                            listView.setPullLoadEnable(true);
                        }
                        List<MessageSysResult> snaps = response.getData()
                                .getResult();
                        if (snaps != null && snaps.size() > 0) {
                            if (snaps.size() < pageSize)
                                listView.setPullLoadEnable(false);
                            sysList.addAll(snaps);
                        } else {
                            listView.showNoMoreData();
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        sysAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(MessageSysEntity response) {
                        handleSysResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
        VolleyUtil.getQueue(this).add(messageSysRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        int position = pos - 1;
        MessagePLResult entity_pl = null;
        MessageSysResult entity_sys = null;
        switch (listType) {
            case 1:
                entity_pl = plList.get(position);
                //标记当前话题
                selectedPlId = entity_pl.getId();
                // The comment itself and its index are handed to the shared jump handler, which
                // decides where the comment opens.
                BannerImageEventHandler.handleCommentJump(this, entity_pl, position);
                break;
            case 2:
                entity_sys = sysList.get(position);
                // The system entry's event id, URL and four parameters are copied into a
                // BannerData, so system messages reuse the banner jump logic.
                BannerData data = new BannerData();
                data.setEvent_id(entity_sys.getEvent_id());
                data.setImage_url(entity_sys.getSys_url());
                data.setParm1(entity_sys.getParm1());
                data.setParm2(entity_sys.getParm2());
                data.setParm3(entity_sys.getParm3());
                data.setParm4(entity_sys.getParm4());
                BannerImageEventHandler.handleBannerJump(this, data);
                //平刷，直接取消对应，并刷新
                MessageNotificationUtil messageNotificationUtil = MessageNotificationUtil.getInstance();
                // Cleared by sys_id at tap time, not on return, and the adapter is given a fresh
                // notification snapshot straight away.
                messageNotificationUtil.removeSysMsg(entity_sys.getSys_id());
                sysAdapter.setSysNotifications(messageNotificationUtil.getNewSysMsg());
                sysAdapter.notifyDataSetChanged();

                break;
        }
    }

    //跳转返回的，专门处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        MessageNotificationUtil messageNotificationUtil = MessageNotificationUtil.getInstance();
        // For result code 1022, only the notification for selectedPlId is removed, and the
        // adapter's snapshot is refreshed before the list reloads.
        if (resultCode == 1022) {
            //清除提示
            messageNotificationUtil.removePl(selectedPlId);
            plAdapter.setPlNotifications(messageNotificationUtil.getNewPl());
            plAdapter.notifyDataSetChanged();
            selectedPlId=null;

            //处理了行为互动，所以此刻检测更新
            reloadPl();
        } else if (resultCode == 1033) {
            //处理了行为互动，所以此刻检测更新
            loadSys(true);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    //单独仅仅对评论进行更新处理
    private void reloadPl() {
        String url = Constants.commentListUrl + "&limit="
                + pageSize + "&start=" + 0;
        GsonRequest<MessagePLEntity> messagePLRequest = new GsonRequest<MessagePLEntity>(
                false, MessageSecoundActivity.this, url, MessagePLEntity.class,
                new Response.Listener<MessagePLEntity>() {
                    public void handlePlResponse(MessagePLEntity response) {
                        List<MessagePLResult> snaps = response
                                .getData().getResult();
                        if (snaps != null && snaps.size() > 0) {
                            plList.clear();
                            plList.addAll(snaps);
                        } else {
                            listView.showNoMoreData();
                        }
                        listView.stopRefresh();
                        plAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(MessagePLEntity response) {
                        handlePlResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
        VolleyUtil.getQueue(this).add(messagePLRequest);
    }

    @Override
    public void onRefresh() {
        // Reloads the active list from offset 0. Pull-up goes through loadByType(false) and
        // appends instead.
        loadByType(true);
    }

    @Override
    public void finish() {
        // The result code is set whenever this screen finishes. MessageActivity then clears that
        // section's notifications and reloads its summary.
        if (listType == 1) {
            setResult(1022);
        } else {
            setResult(1033);
        }
        super.finish();
    }

    @Override
    public void onLoadMore() {
        loadByType(false);
    }

    /**
     * Dispatches to the loader for listType; any value other than 1 or 2 loads nothing.
     */
    private void loadByType(boolean isRefresh) {
        switch (listType) {
            case 1:
                loadPl(isRefresh);
                break;
            case 2:
                loadSys(isRefresh);
                break;
        }
    }
}
