/*
 * Shows moment results in a pull-to-refresh list with a bottom tab bar that switches between two
 * feeds. Pages arrive in data as a MomentEntity and appendResults adds them to results, which both
 * adapters share. The left tab shows them with MomentAdapter2 and the right tab with a user-row
 * CommonAdapter, chosen by selectedTab when the content view is built. A tab click changes the
 * request key, sets pendingScrollTop and calls onRefresh, so the next build scrolls to the top.
 * attachHeader measures the header so the scroll listener can keep the footer tab bar hidden until
 * the list has scrolled past it.
 */
package com.evtania.dynamicmode.viewmodle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.adapter.MomentAdapter2;
import com.evtania.entity.MomentEntity;
import com.evtania.entity.MomentEntity.MomentData;
import com.evtania.entity.MomentResult;
import com.evtania.ui.comunity.InputDelegateLVImpl;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.ListUtil;
import com.evtania.util.MethodPUB;
import com.evtania.util.WindowSize;
import com.evtania.view.dialog.HeadUpDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.view.XListView;

public class DTFuJinModle<T> extends DTListModle<T> implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Id of the list, used by attachHeader to find it again.
     */
    private final int listId = 101;
    /**
     * Given to the left tab so the right tab can be placed to its right.
     */
    private final int layoutId = 102;

    /**
     * Every item loaded since the last refresh; both adapters read this same list, and onLoadMore
     * uses its size as the paging offset.
     */
    private ArrayList<MomentResult> results = new ArrayList<MomentResult>();

    private final int modeLeft = 0;
    private final int modeRight = 1;

    /**
     * Decides which adapter createContentView builds and which one appendResults notifies.
     */
    private int selectedTab = modeLeft;
    private MomentAdapter2 momentAdapter;
    private View footerView;

    /**
     * headerHeight is 0 until attachHeader measures a header, and while it is 0 the footer is
     * always shown.
     */
    private int headerOffset;
    private int headerHeight;

    /**
     * Set by a tab click so the next createContentView jumps to the top instead of restoring the
     * saved scroll position.
     */
    private boolean pendingScrollTop = false;

    public DTFuJinModle(String extend, Class<T> clazz, Context context, DTConfig config) {
        super(extend, clazz, context, config);
    }

    @Override
    public View createContentView(boolean isAddHeader) {
        // Results are filled before the list and adapters exist, so new adapters start with them;
        // isAddHeader doubles as the refresh flag and clears old results when true.
        appendResults(isAddHeader);
        LinearLayout ll = new LinearLayout(context);
        try {
            ll.setOrientation(LinearLayout.VERTICAL);
            final XListView listView = new XListView(context);

            listView.setPullRefreshEnable(true);// 设置下拉刷新可用
            listView.setPullLoadEnable(true);// 设置上拉刷新可用
            listView.setXListViewListener(this);
            listView.setOnItemClickListener(this);
            listView.setId(listId);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            // Tab 0 is the left tab, which uses MomentAdapter2.
            if (selectedTab == 0) {
                momentAdapter = new MomentAdapter2(context, results, 1);
                // The input delegate is given the same results list, list view and adapter.
                momentAdapter.setInputDelegate(new InputDelegateLVImpl(context, results, listView, momentAdapter));
                listView.setAdapter(momentAdapter);
            } else {

                adapter = new CommonAdapter<MomentResult>(context, results, R.layout.item_nearby_user) {

                    @Override
                    public void bindView(ViewHolder holder, MomentResult entity) {
                        ImageView sexV = (ImageView) holder.findView(R.id.gender_icon);
                        // Gender "1" shows the male icon; any other value, null included, shows
                        // the female one.
                        if ("1".equals(entity.getGender())) {
                            sexV.setBackgroundResource(R.drawable.icon_male);
                        } else {
                            sexV.setBackgroundResource(R.drawable.icon_female);
                        }

                        UILUtil.setImage((ImageView) holder.findView(R.id.avatar), entity.getAvatar());
                        // 主题，名字
                        holder.setText(R.id.webname, entity.getWebname());

                        holder.setText(R.id.message, entity.getMessage());

                        // 距离
                        holder.setText(R.id.distance, entity.getDistance());

                    }
                };
                adapter.setItems(results);
                listView.setAdapter(adapter);
            }

            // What 1 comes from reloadFromStart and what 3 comes from onRefresh; 2 works on the
            // page currently held in data.
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    // 下拉刷新
                        case 1: {
                            listView.setSelection(0);
                            listView.startRefresh();
                            listView.setRefreshTime(url, "" + DateFormat.getInstance().format(new Date()));
                        }
                            break;

                        case 2: {// 上拉加载更多
                            List<MomentResult> resultSet = ((MomentEntity) data).getData().getResult();
                            if (resultSet != null && resultSet.size() > 0) {
                                // A page of exactly 30, the size onLoadMore asks for, keeps
                                // pull-up loading on; a shorter or empty page turns it off.
                                if (resultSet.size() == 30) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                            } else {
                                listView.setPullLoadEnable(false);// 隐藏加载更多
                            }

                            // false keeps earlier results, and the page is added unless its last
                            // item is already present.
                            appendResults(false);
                            listView.stopLoadMore();
                            break;
                        }
                        case 3: {// 下拉刷新
                            listView.setRefreshTime(url, "" + DateFormat.getInstance().format(new Date()));
                            break;
                        }
                    }
                    super.handleMessage(msg);
                }
            };

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Weight 1 lets the list take the height left over after the fixed-height footer.
            params.weight = 1;
            ll.addView(listView, params);

            footerView = createFooter();
            // The footer stays hidden while the header is still on screen. Example: headerHeight
            // 400, scrollOffset 150 and headerOffset 0 give 150 < 400, so it is hidden.
            if (headerHeight > 0) {
                if (scrollOffset + headerOffset < headerHeight) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
            } else {
                footerView.setVisibility(View.VISIBLE);
            }

            // An existing listener is kept across rebuilds so its saved position can be restored
            // below.
            if (scrollListener != null) {
                listView.setOnScrollListener(scrollListener);
            } else {
                scrollListener = new TieziScrollListern();
                listView.setOnScrollListener(scrollListener);
            }
            // The footer's height is the tab bar dimension.
            ll.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.context
                    .getResources().getDimensionPixelSize(R.dimen.tab_bar_height)));

            listView.stopRefresh();
            // After a tab switch the list goes to position 2 when a header was measured, else to
            // 0; otherwise it returns to the listener's saved position.
            if (pendingScrollTop) {
                pendingScrollTop = false;
                if (headerHeight > 0) {
                    listView.setSelection(2);
                } else {
                    listView.setSelection(0);
                }
            } else {
                listView.setSelection(scrollListener.getSavedPosition());
            }
        } catch (Exception e) {
            // Only debug builds rethrow; otherwise the error is dropped and the partly built
            // layout is returned.
            if (TanDebug.mIsDebug) {
                throw new RuntimeException(e);
            }
        }
        return ll;
    }

    @Override
    public View createItemView() {
        // This template builds its rows through the adapters, not through an item view.
        return null;
    }

    @Override
    public String getTemplateName() {
        return templateNames[5];
    }

    @Override
    public View attachHeader(View view, View headerView) {
        ListView lv = (ListView) view.findViewById(listId);

        lv.addHeaderView(headerView);
        // Measured without limits to get the header's natural height for the footer rule.
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();

        return view;
    }

    private View createFooter() {
        RelativeLayout footer = new RelativeLayout(context);
        View divider = new View(context);
        // A 1 dp divider pinned to the top edge of the footer.
        divider.setBackgroundColor(context.getResources().getColor(R.color.divider));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                WindowSize.dipToPx(1.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        footer.addView(divider, params);

        LinearLayout leftTab = new LinearLayout(context);
        leftTab.setOrientation(LinearLayout.HORIZONTAL);
        leftTab.setId(layoutId);

        LinearLayout rightTab = new LinearLayout(context);
        rightTab.setOrientation(LinearLayout.HORIZONTAL);

        final TextView leftTitle = new TextView(context);
        final ImageView leftIcon = new ImageView(context);
        leftTitle.setPadding(0, 0, WindowSize.dipToPx(5), 0);
        leftTitle.setGravity(Gravity.CENTER);
        leftTitle.setTextColor(context.getResources().getColor(R.color.tab_text));

        final TextView rightTitle = new TextView(context);
        final ImageView rightIcon = new ImageView(context);
        rightTitle.setPadding(0, 0, WindowSize.dipToPx(5), 0);
        rightTitle.setGravity(Gravity.CENTER);
        rightTitle.setTextColor(context.getResources().getColor(R.color.tab_text));

        // The icons mark whichever tab selectedTab holds when the footer is built.
        if (selectedTab == modeLeft) {
            leftIcon.setImageResource(R.drawable.tab_selected);
            rightIcon.setImageResource(R.drawable.tab_unselected);
        } else {
            leftIcon.setImageResource(R.drawable.tab_unselected);
            rightIcon.setImageResource(R.drawable.tab_selected);
        }

        LinearLayout.LayoutParams nonWeightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams imageWeightParams = new LinearLayout.LayoutParams(WindowSize.dipToPx(12),
                LayoutParams.MATCH_PARENT);
        nonWeightParams.gravity = Gravity.CENTER;
        imageWeightParams.gravity = Gravity.CENTER;

        leftTab.addView(leftTitle, nonWeightParams);
        leftTab.addView(leftIcon, imageWeightParams);

        rightTab.addView(rightTitle, nonWeightParams);
        rightTab.addView(rightIcon, imageWeightParams);

        ImageView postimage = new ImageView(context);
        postimage.setImageResource(R.drawable.post_icon);
        postimage.setPadding(WindowSize.dipToPx(8), WindowSize.dipToPx(8), WindowSize.dipToPx(8), WindowSize
                .dipToPx(8));

        RelativeLayout.LayoutParams leftTabParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams rightTabParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams postParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        leftTabParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftTabParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftTabParams.setMargins(WindowSize.dipToPx(15), 0, WindowSize.dipToPx(10), 0);

        rightTabParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightTabParams.addRule(RelativeLayout.RIGHT_OF, layoutId);
        rightTabParams.setMargins(WindowSize.dipToPx(10), 0, WindowSize.dipToPx(10), 0);

        postParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        postParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        postParams.setMargins(WindowSize.dipToPx(10), 0, 0, 0);

        footer.addView(leftTab, leftTabParams);
        footer.addView(rightTab, rightTabParams);
        footer.addView(postimage, postParams);

        // 添加监听方法
        MomentEntity momentEntity = (MomentEntity) data;
        // data must already hold a MomentEntity with both button entries, since the tab titles and
        // urls come from them.
        final MomentData momentData = momentEntity.getData();

        leftTitle.setText(momentData.getLeft_button().getTitle());
        rightTitle.setText(momentData.getRight_button().getTitle());
        leftTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tab click switches the request key to that tab's url, shows loading through commonOpt, and
                // reloads with the list scrolled to the top.
                selectedTab = modeLeft;
                leftIcon.setImageResource(R.drawable.tab_selected);
                rightIcon.setImageResource(R.drawable.tab_unselected);

                MomentData.ButtonLeft left = momentData.getLeft_button();
                // The tab's url becomes the request key for the reload that onRefresh starts.
                setRequestKey(left.getUrl());

                if (commonOpt != null) {
                    commonOpt.release();
                }
                pendingScrollTop = true;
                onRefresh();
            }
        });

        rightTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedTab = modeRight;
                leftIcon.setImageResource(R.drawable.tab_unselected);
                rightIcon.setImageResource(R.drawable.tab_selected);

                MomentData.ButtonLeft right = momentData.getRight_button();
                setRequestKey(right.getUrl());
                if (commonOpt != null) {
                    commonOpt.release();
                }
                pendingScrollTop = true;
                onRefresh();
            }
        });

        postimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown only when ensureLoggedIn returns false; context must be an
                // Activity for the cast.
                if (!MethodPUB.ensureLoggedIn(context)) {
                    new HeadUpDialog().showDialog((Activity) context);
                }
            }

        });

        return footer;
    }

    /**
     * 设置显示
     * 
     * @param isReresh 判断是否是刷新
     */
    private void appendResults(boolean isReresh) {
        MomentEntity entity = (MomentEntity) data;
        if (entity != null) {
            ArrayList<MomentResult> resultSet = entity.getData().getResult();

            if (resultSet != null && resultSet.size() > 0) {
                // 下拉刷新
                if (isReresh) {
                    this.results.clear();
                }

                // 去重
                if (this.results.size() == 0 || !this.results.contains(resultSet.get(resultSet.size() - 1))) {
                    // The whole page is added only when its last item is not yet in results, so
                    // the same page delivered twice is not repeated.
                    this.results.addAll(resultSet);
                }
                // Only the adapter of the current tab is notified.
                if (selectedTab == 0) {
                    if (momentAdapter != null) {
                        momentAdapter.notifyDataSetChanged();
                    }
                } else {
                    // 刷新列表
                    if (adapter != null) {
                        adapter.setItems(results);
                        adapter.notifyDataSetChanged();
                    }

                }

            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header views come before the data rows, and clicks on them are ignored.
        int listpostion = position - ((ListView) parent).getHeaderViewsCount();
        // Example: with one header view, position 1 maps to results index 0.
        if (listpostion >= 0) {
            Intent it = new Intent(context, SpaceContentActivity.class);
            // Opens SpaceContentActivity with the tapped item's uid.
            it.putExtra("uid", results.get(listpostion).getUid());
            context.startActivity(it);
        }

    }

    @Override
    public void onRefresh() {
        Message msg = Message.obtain();
        // Message 3 only updates the refresh time; loadData does the reload.
        msg.what = 3;
        uiHandler.sendMessage(msg);
        loadData();

    }

    @Override
    public void reloadFromStart() {
        if (this.uiHandler != null) {
            // 通知列表回到顶部刷新
            Message msg = Message.obtain();
            msg.what = 1;
            this.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onLoadMore() {
        // 上拉刷新

        url = String.format(Constants.pagingFormat, requestKey, 30, results.size());
        // The offset is the count of items already in results. Example: after one full page of 30,
        // the next request asks for 30 items from offset 30; uiHandler is passed along with the
        // load.
        loadDataNotify(uiHandler);

    }

    @Override
    public boolean needsReload() {
        // True when there is no entity, no data part or an empty result list.
        return ((MomentEntity) data == null || ((MomentEntity) data).getData() == null
                || ListUtil.isEmpty(((MomentEntity) data).getData().getResult())) ? true : false;
    }

    private class TieziScrollListern extends MyOnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The base listener updates its state first; then the footer rule from
            // createContentView is applied again as the list moves, but only once a header height
            // is known.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            if (headerHeight > 0) {
                if (scrollOffset + headerOffset < headerHeight) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

}
