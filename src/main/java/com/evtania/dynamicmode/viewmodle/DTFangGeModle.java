/*
 * Shows a configured grid of items as a pull-to-refresh list in which each list row holds up to
 * "column" cells. Pages of results arrive in data as an ItemClickEntity. appendRows cuts each page
 * into row lists kept in rows, first topping up an unfilled last row, and hands rows to the
 * adapter. createItemView builds one row of equal-width cells, and bindView fills those cells by
 * child position and by fixed view ids. The list's callbacks post messages to uiHandler, which
 * updates the refresh time or, for a loaded page, decides whether more can be loaded and appends
 * rows; resultOffset carries the next paging offset and is reset on refresh.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ItemClickEntity;
import com.evtania.entity.ItemClickEntity.ItemClickResultEntity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.ListUtil;
import com.evtania.util.Logger;
import com.evtania.util.TextUtil;
import com.evtania.util.WindowSize;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tan8.util.UILUtil;
import lib.tan8.view.XListView;

public class DTFangGeModle<T> extends DTListModle<T> implements XListView.IXListViewListener {

    /**
     * Each inner list is one displayed row with at most "column" items; this outer list is what
     * the adapter shows.
     */
    private List<List<ItemClickResultEntity>> rows = new ArrayList<List<ItemClickResultEntity>>();

    /**
     * Set on every row layout in createItemView and looked up again with holder.findView in
     * bindView, so both places depend on this one value.
     */
    private final int rowLayoutId = 102;// 每行的布局id

    /**
     * Ids that bindView looks up inside each cell for the second to fifth labels; a cell with no
     * view of that id simply leaves that label unset.
     */
    private final int label2Id = 05;
    private final int label3Id = 8;
    private final int label4Id = 12;
    private final int label5Id = 14;

    /**
     * Paging offset sent by onLoadMore; it grows by each appended page's full size and drops to
     * zero on refresh. Example: after two full pages of 30 it is 60.
     */
    private int resultOffset;// 结果集偏移量

    public DTFangGeModle(String extend, Class<T> clazz, Context context, DTConfig config) {
        super(extend, clazz, context, config);
    }


    @Override
    public View createContentView(boolean isAddHeader) {
        final LinearLayout ll = new LinearLayout(this.context);
        try {
            ll.setOrientation(LinearLayout.VERTICAL);
            // The colour comes as four comma-separated integers read as alpha, red, green, blue,
            // and the default gives opaque white. Fewer than four parts or a non-number throws,
            // the outer catch swallows it, and the layout is returned without a list.
            String bgcolor = this.config.getString("backGround", "255,255,255,255");
            String[] colors = bgcolor.split(",");
            ll.setBackgroundColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]),
                    Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
            final XListView listView = new XListView(this.context);

            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            listView.setPullLoadEnable(true);// 设置上拉刷新可用
            // Pull-down calls onRefresh and pull-up calls onLoadMore on this object.
            listView.setXListViewListener(this);// 回调
            listView.setSelector(new ColorDrawable(0));
            listView.setDivider(null);
            listView.setId(R.id.dt_list_view);

            // The adapter is built on the same rows list that appendRows fills, and appendRows
            // notifies it after each change.
            adapter = new CommonAdapter<List<ItemClickResultEntity>>(this.context, this.rows, this) {

                @Override
                public void bindView(ViewHolder holder, final List<ItemClickResultEntity> entity) {
                    try {
                        // Loops over every cell slot of the row, not just the items present, so a
                        // short last row can hide its unused cells.
                        final int column = DTFangGeModle.this.config.getInt("column", "3");
                        for (int i = 0; i < column; i++) {
                            if (i < entity.size()) {
                                final ItemClickResultEntity item = entity.get(i);
                                LinearLayout body = (LinearLayout) holder.findView(rowLayoutId);
                                // Set visible on each bind because an earlier bind of the same row
                                // view may have hidden this cell.
                                body.getChildAt(i).setVisibility(View.VISIBLE);
                                RelativeLayout rl = (RelativeLayout) body.getChildAt(i);
                                // The cell's first child is read as the image and its second as
                                // the main label, which relies on the add order in createItemView.
                                ImageView imageView = (ImageView) rl.getChildAt(0);
                                if (imageView != null) {
                                    UILUtil.setImage(imageView,
                                            TextUtil.nullToEmptyString(item.getImage_1_url()), R.drawable.default_image);
                                }
                                TextView textView = (TextView) rl.getChildAt(1);
                                if (textView != null) {
                                    textView.setText(item.getLabel_1_text());
                                }
                                textView = (TextView) rl.findViewById(label2Id);
                                if (textView != null) {
                                    textView.setText(TextUtils.isEmpty(item.getLabel_2_text()) ? "" : item
                                            .getLabel_2_text());
                                }
                                textView = (TextView) rl.findViewById(label3Id);
                                if (textView != null) {
                                    textView.setText(TextUtils.isEmpty(item.getLabel_3_text()) ? "" : item
                                            .getLabel_3_text());
                                }
                                textView = (TextView) rl.findViewById(label4Id);
                                if (textView != null) {
                                    textView.setText(TextUtils.isEmpty(item.getLabel_4_text()) ? "" : item
                                            .getLabel_4_text());
                                }
                                textView = (TextView) rl.findViewById(label5Id);
                                if (textView != null) {
                                    textView.setText(TextUtils.isEmpty(item.getLabel_5_text()) ? "" : item
                                            .getLabel_5_text());
                                }
                                // A click on the cell passes that item's jump event to
                                // BannerImageEventHandler.
                                rl.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        BannerImageEventHandler.handleBannerJump(DTFangGeModle.this.context,
                                                item.getJumpEvent());

                                    }
                                });

                            } else {
                                // INVISIBLE rather than GONE keeps the empty cell's width, so the
                                // filled cells stay lined up with the columns of full rows.
                                LinearLayout body = (LinearLayout) holder.findView(rowLayoutId);
                                body.getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one row is reported and leaves the rest of that row
                        // unbound; other rows still bind.
                        Logger.reportCrash(DTFactory.logTag, e.getMessage());
                    }
                }
            };

            listView.setAdapter(adapter);

            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // What 1 comes from reloadFromStart and what 3 comes from onRefresh; 2 works
                    // on the page currently held in data.
                    switch (msg.what) {
                        // 下拉刷新
                        case 1: {
                            // Jumps to the top before showing the refreshing state so the refresh
                            // header is in view.
                            listView.setSelection(0);
                            listView.startRefresh();
                            listView.setRefreshTime(url, "" + DateFormat.getInstance().format(new Date()));
                        }
                            break;

                        case 2: {// 上拉加载更多
                            // The page size is read before appendRows, because appendRows removes
                            // items it moves into the last row from this same list.
                            List<ItemClickResultEntity> resultSet = ((ItemClickEntity) data).getData().getResult();
                            if (resultSet != null && resultSet.size() > 0) {
                                // A page of exactly 30, the size onLoadMore requests, keeps
                                // pull-up loading on; a shorter page turns it off. Example: 30
                                // keeps it on, 17 turns it off.
                                if (resultSet.size() == 30) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                            } else {
                                listView.setPullLoadEnable(false);// 隐藏加载更多

                            }

                            // false keeps the earlier rows so the new page lands after them.
                            appendRows(false);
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
            ll.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // isAddHeader doubles as the refresh flag: true clears rows and resets the offset
            // before the current data is split into rows.
            appendRows(isAddHeader);
            // A positive setHeight config has ListUtil size the list from its content.
            if (this.config.getInt("setHeight", "0") > 0) {
                ListUtil.setListViewHeight(listView);
            }

            bindScrollListener(listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ll;
    }

    /**
     * Returns null when addTitleView gives nothing, so attachHeader never adds an empty header.
     */
    private View createHeaderView() {
        LinearLayout ll = new LinearLayout(context);
        if (addTitleView(ll) == null) {
            // 顶部
            ll = null;
        }
        return ll;
    }

    @Override
    public View createItemView() {

        // 获取配置参数
        final int column = this.config.getInt("column", "3");// 几列
        int dev_width = this.config.getInt("dev_width", "10");
        final String bgcolor = this.config.getString("item_backGround", "255,255,255,255");
        final String list_margin = this.config.getString("list_margin", "0,0,0,0");
        int dev_height = this.config.getInt("dev_height", "0");

        String[] colors = bgcolor.split(",");
        String[] margin = list_margin.split(",");

        int width_2 = WindowSize.getWidth();
        // Screen width minus the gaps between cells and the outer margins at indices 0 and 2,
        // split evenly. Example: width 1080, column 3, dev_width 10, margins 0 give (1080 - 20 - 0
        // - 0) / 3 = 353 pixels per cell; integer division drops any remainder.
        final int width = (width_2 - (column - 1) * dev_width - Integer.parseInt(margin[0]) - Integer
                .parseInt(margin[2]))
                / column;
        LinearLayout mainll = new LinearLayout(context);
        mainll.setOrientation(LinearLayout.HORIZONTAL);
        int n = column;
        for (int i = 0; i < n; i++) {

            RelativeLayout rl = new RelativeLayout(context);

            // Each cell gets the item background parsed from four comma-separated integers, alpha
            // first.
            rl.setBackgroundColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]),
                    Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The image is a width-by-width square and is added before the main label; bindView
            // reads them as children 0 and 1, so these two calls must stay first.
            addImageView(this.config.getSection("imageView", this.config.getValues()), rl, "1", width, width);
            addTextView(this.config.getSection(
                    "textView", this.config.getValues()), rl, "2", width, ViewGroup.LayoutParams.WRAP_CONTENT);
            addLinearLayout(this.config.getSection(
                    "linearLayout1", this.config.getValues()), rl, "3", ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addLinearLayout(this.config.getSection(
                    "linearLayout2", this.config.getValues()), rl, "6", ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addImageView(this.config.getSection("imageView1", this.config.getValues()), rl, "4",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addImageView(this.config.getSection("imageView2", this.config.getValues()), rl, "7",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addTextView(this.config.getSection(
                    "textView1", this.config.getValues()), rl, "5", ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addTextView(this.config.getSection(
                    "textView2", this.config.getValues()), rl, "8", ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addTextView(this.config.getSection("textView11", this.config.getValues()), rl, "11",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addTextView(this.config.getSection("textView12", this.config.getValues()), rl, "12",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addTextView(this.config.getSection("textView13", this.config.getValues()), rl, "13",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addTextView(this.config.getSection("textView14", this.config.getValues()), rl, "14",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The first cell takes the outer left margin, the last the outer right margin, and
            // every other cell a dev_width gap on its left; dev_height pads the top and bottom of
            // each.
            if (i == 0) {
                layoutParams.setMargins(Integer.parseInt(margin[0]), dev_height, 0, dev_height);
            } else if (i == n - 1) {
                layoutParams.setMargins(dev_width, dev_height, Integer.parseInt(margin[2]), dev_height);
            } else {
                layoutParams.setMargins(dev_width, dev_height, 0, dev_height);
            }
            mainll.setId(rowLayoutId);
            mainll.addView(rl, layoutParams);
        }
        return mainll;
    }

    @Override
    public String getTemplateName() {
        return templateNames[6];
    }

    @Override
    public View attachHeader(View view, View headerView) {
        // The list is found by the id set in createContentView.
        ListView lv = (ListView) view.findViewById(R.id.dt_list_view);
        if (headerView != null) {
            // Both headers go into one vertical layout so the list gets a single header view with
            // the given header above the title.
            LinearLayout ll = new LinearLayout(this.context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(headerView);

            View topHeader = createHeaderView();
            if (topHeader != null) {
                ll.addView(topHeader);
            }

            lv.addHeaderView(ll);
        } else {
            View titleHeader = createHeaderView();
            if (titleHeader != null) {
                lv.addHeaderView(titleHeader);
            }
        }
        return view;
    }

    /**
     * 把实体数据转成一行多个地址的集合，以便listview的循环
     * 
     * @param isReresh 判断是否是刷新
     * @return 本次新增行中的条目数
     */
    private int appendRows(boolean isReresh) {
        int resultSize = 0;
        // data holds the most recently loaded page.
        ItemClickEntity entity = (ItemClickEntity) data;
        if (entity != null) {
            List<ItemClickResultEntity> resultSet = entity.getData().getResult();
            // An empty or missing page leaves rows untouched, but the adapter is still refreshed
            // below.
            if (resultSet != null && resultSet.size() > 0) {
                int column = this.config.getInt("column", "3");
                // append stays false when the last row already holds this page's last item, which
                // skips a page that was appended before.
                boolean append = false;
                // 下拉刷新
                if (isReresh) {
                    this.rows.clear();
                    this.resultOffset = 0;
                }

                // 原来的最后一行不包含这次返回结果的最后一项时，做追加操作
                if (this.rows.size() == 0
                        || !this.rows.get(this.rows.size() - 1).contains(resultSet.get(resultSet.size() - 1))) {
                    append = true;
                }

                if (append) {
                    // Adds the page's full size before any items are moved out, so the offset
                    // counts every item received.
                    resultOffset = resultOffset + resultSet.size();
                    // 检查原来的最后一行有没有放满，没有的话则放进去
                    if (this.rows.size() != 0) {
                        // Tops up an unfilled last row first so rows stay packed. Example: column
                        // 3, last row holds 2, page of 30: one item moves and 29 remain.
                        List<ItemClickResultEntity> lastRowList = this.rows.get(this.rows.size() - 1);
                        // 不够的话再放进一个
                        if (lastRowList.size() < column) {
                            for (int i = lastRowList.size(); i < column && !resultSet.isEmpty(); i++) {
                                // Moves items from the front of the page into the last row until
                                // it holds "column" items or the page runs out. They are removed from the entity's own
                                // result list, so the page data is changed in place.
                                lastRowList.add(resultSet.get(0));
                                // 从结果中移除已放入的项
                                resultSet.remove(0);
                            }

                        }
                    }

                    // The count is taken after the top-up, so it covers only items placed in new
                    // rows.
                    resultSize = resultSet.size();
                    // Ceiling division of the remaining items. Example: 29 items with column 3
                    // give 9 full rows plus one row of 2, so 10 rows.
                    int newRowNum = resultSize % column == 0 ? resultSize / column : resultSize / column + 1;
                    for (int i = 0; i < newRowNum; i++) {
                        List<ItemClickResultEntity> rowList = new ArrayList<ItemClickResultEntity>();
                        for (int j = 0; j < column; j++) {
                            // The guard leaves the final row short when items run out.
                            if (i * column + j < resultSize) {
                                rowList.add(resultSet.get(i * column + j));
                            }
                        }
                        this.rows.add(rowList);
                    }
                }
            }

            // 刷新列表
            if (adapter != null) {
                adapter.setItems(this.rows);
                adapter.notifyDataSetChanged();
            }
        }
        return resultSize;
    }

    @Override
    public void onRefresh() {
        // 下拉进行数据刷新
        Message msg = Message.obtain();
        // Message 3 only updates the refresh time; the reload itself comes from loadData.
        msg.what = 3;
        uiHandler.sendMessage(msg);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // 上拉刷新
        url = String.format(Constants.pagingFormat, requestKey, 30, resultOffset);

        // The url asks for 30 items starting at resultOffset, so the next page begins after every
        // item received since the last refresh; uiHandler is passed along with the load.
        loadDataNotify(uiHandler);
    }

    @Override
    public void reloadFromStart() {
        // Does nothing until createContentView has created the handler.
        if (this.uiHandler != null) {
            // 通知列表回到顶部刷新
            Message msg = Message.obtain();
            msg.what = 1;
            this.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean needsReload() {
        // True when there is no entity, no data part or an empty result list.
        return (data == null || ((ItemClickEntity) data).getData() == null || ListUtil
                .isEmpty(((ItemClickEntity) data).getData().getResult())) ? true : false;
    }
}
