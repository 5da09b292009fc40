/*
 * Shows one page-fed list template: createContentView builds an XListView over the shared rows
 * list, its adapter and the uiHandler. It then merges the page already held in data into rows.
 * Pull-to-refresh goes through onRefresh to the base loadData, which starts again at the first
 * page. Load-more goes through onLoadMore, which asks for the page starting at rows.size(); the
 * handler's code 2 branch then appends it. Each row is built by createItemView, filled by bindRow
 * and opened by openItem. Refresh messages need createContentView to have run first, because it
 * creates uiHandler.
 */
package com.evtania.dynamicmode.viewmodle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.ListUtil;
import com.evtania.util.TextUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.view.XListView;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

/**
 * List template (Muban_LieBiao): one ItemClickEntity result per row, with an image, up to three
 * labels and a VIP mark, paged through XListView. A tap opens the row's jump event; VIP rows go
 * through the "puku" switch of the current music type first.
 */
public class DTLieBiaoModle<T> extends DTListModle<T> implements XListView.IXListViewListener {

    /**
     * Holds every page received so far, in arrival order; the adapter is given this same list, and
     * a refresh clears it before the new first page is merged.
     */
    private List<ItemClickResultEntity> rows = new ArrayList<ItemClickResultEntity>();

    /**
     * Music type for the VIP switch. 0 uses the switch without a music type.
     */
    private int currentType;

    public DTLieBiaoModle(String templateName, Class<T> cls, Context context, DTConfig config) {
        super(templateName, cls, context, config);
    }

    /**
     * openItem reads this on every tap, so a change applies to later taps without rebuilding the
     * view.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    @Override
    public View createContentView(boolean isRefresh) {
        LinearLayout layout = new LinearLayout(context);
        try {
            layout.setOrientation(LinearLayout.VERTICAL);
            // Four comma-separated decimal parts, alpha first; the default gives opaque white.
            // Fewer than four parts or a non-number throws here, and the catch below then returns
            // the bare layout outside debug builds.
            String[] bgColor = this.config.getString("backGround", "255,255,255,255").split(",");
            layout.setBackgroundColor(Color.argb(Integer.parseInt(bgColor[0]), Integer.parseInt(bgColor[1]),
                    Integer.parseInt(bgColor[2]), Integer.parseInt(bgColor[3])));

            final XListView listView = new XListView(context);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            // Registering this modle is what routes pull-to-refresh to onRefresh and load-more to
            // onLoadMore.
            listView.setXListViewListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            // attachHeader finds the list again by this id, so the id must stay set.
            listView.setId(R.id.dt_list_view);

            // The adapter wraps the rows field itself, and this modle is passed in so rows can be
            // made through createItemView.
            adapter = new CommonAdapter<ItemClickResultEntity>(context, rows, this) {
                @Override
                public void bindView(ViewHolder holder, ItemClickResultEntity item) {
                    bindRow(holder, item);
                }
            };
            listView.setAdapter(adapter);

            // Same message codes as the other list templates: 1 back to the top and refresh,
            // 2 a load-more page arrived, 3 a refresh started.
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            listView.setSelection(0);
                            listView.startRefresh();
                            // The refresh time is stored under the current url.
                            listView.setRefreshTime(url, "" + DateFormat.getInstance().format(new Date()));
                            break;
                        case 2: {
                            List<ItemClickResultEntity> resultSet = currentResult();
                            // A full page means more may follow.
                            listView.setPullLoadEnable(resultSet != null && resultSet.size() == getPageSize());
                            // false keeps the rows already shown; appendRows skips a page whose
                            // last row is already present, so a repeated delivery adds nothing.
                            appendRows(false);
                            listView.stopLoadMore();
                            break;
                        }
                        case 3:
                            listView.setRefreshTime(url, "" + DateFormat.getInstance().format(new Date()));
                            break;
                    }
                    // The base Handler still receives every message after the codes above are
                    // handled.
                    super.handleMessage(msg);
                }
            };

            layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // On a refresh rows are cleared before the page in data is merged, so only the first
            // page remains.
            appendRows(isRefresh);
            listView.stopRefresh();
            // Runs after the adapter has its rows, so restoring the saved position can select an
            // existing row.
            bindScrollListener(listView);
        } catch (Exception e) {
            if (TanDebug.mIsDebug) {
                throw new RuntimeException(e);
            }
        }
        return layout;
    }

    @Override
    public View createItemView() {
        // One row: a RelativeLayout holding an image, three labels, an optional VIP mark and a
        // bottom divider, wrapped in a horizontal LinearLayout.
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        Map<String, Object> values = config.getValues();

        RelativeLayout itemLayout = new RelativeLayout(context);
        // The keys "1" to "5" are the fallback ids that bindRow looks up; changing one here needs
        // the matching default there changed too.
        addImageView(config.getSection("imageView", values), itemLayout, "1",
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addTextView(config.getSection("textView1", values), itemLayout, "2",
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addTextView(config.getSection("textView2", values), itemLayout, "3",
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addTextView(config.getSection("textView3", values), itemLayout, "4",
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The VIP mark's section may be absent from the config; bindRow checks the same section
        // before looking the mark up.
        addImageView(config.getSectionOrNull("imageView1", values), itemLayout, "5",
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 分割线
        ImageView dividerLine = new ImageView(context);
        String[] dlColor = config.getString("division_line_color", "255,180,180,180").split(",");
        dividerLine.setBackgroundColor(Color.argb(Integer.parseInt(dlColor[0]), Integer.parseInt(dlColor[1]),
                Integer.parseInt(dlColor[2]), Integer.parseInt(dlColor[3])));
        String[] offsets = config.getString("division_line_margin", "15,0,0,0").split(",");
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(relativeRules[1], RelativeLayout.TRUE);
        lineParams.setMargins(Integer.parseInt(offsets[0]), Integer.parseInt(offsets[1]),
                Integer.parseInt(offsets[2]), Integer.parseInt(offsets[3]));
        itemLayout.addView(dividerLine, lineParams);

        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                config.getInt("item_height", "120"));
        itemLp.gravity = Gravity.CENTER_VERTICAL;
        item.addView(itemLayout, itemLp);
        item.setBackgroundResource(R.drawable.item_background);
        return item;
    }

    /**
     * Fills one row. Views are found by the id their config section gives, or by the key used in
     * createItemView.
     */
    private void bindRow(ViewHolder holder, final ItemClickResultEntity item) {
        Map<String, Object> values = config.getValues();
        // Each lookup may find no view when a configured id matches nothing in the row, hence the
        // null checks; null texts and urls become empty strings.
        ImageView image = holder.findView(config.getIntIn("id", "1", config.getSection("imageView", values)));
        if (image != null) {
            UILUtil.setImage(image, TextUtil.nullToEmptyString(item.getImage_1_url()), R.drawable.default_image);
        }
        TextView label1 = holder.findView(config.getIntIn("id", "2", config.getSection("textView1", values)));
        if (label1 != null) {
            label1.setText(TextUtil.nullToEmptyString(item.getLabel_1_text()));
        }
        TextView label2 = holder.findView(config.getIntIn("id", "3", config.getSection("textView2", values)));
        if (label2 != null) {
            label2.setText(TextUtil.nullToEmptyString(item.getLabel_2_text()));
        }
        TextView label3 = holder.findView(config.getIntIn("id", "4", config.getSection("textView3", values)));
        if (label3 != null) {
            label3.setText(TextUtil.nullToEmptyString(item.getLabel_3_text()));
        }
        Map<String, Object> vipSection = config.getSectionOrNull("imageView1", values);
        if (vipSection != null) {
            ImageView vipMark = holder.findView(config.getIntIn("id", "5", vipSection));
            if (vipMark != null) {
                // GONE rather than INVISIBLE, so a non-VIP row leaves no gap where the mark would
                // be.
                vipMark.setVisibility(item.getIsvipyp() ? View.VISIBLE : View.GONE);
            }
        }
        // The listener is set again on every bind, so a reused row view always opens the item it
        // now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item);
            }
        });
    }

    /**
     * VIP rows open only when the switch allows them; otherwise the VIP dialog is shown, which
     * needs context to be an Activity.
     */
    private void openItem(ItemClickResultEntity item) {
        // Rows without a jump event ignore taps.
        if (item.getJumpEvent() == null) {
            return;
        }
        // The switch is fetched on each tap with the current type, so setCurrentType takes effect
        // at once.
        Switch vipSwitch = SwitchFactory.getSwitch("puku", currentType);
        if (vipSwitch.isAvailable(item.getIsvipyp())) {
            BannerImageEventHandler.handleBannerJump(context, item.getJumpEvent());
        } else if (context instanceof Activity) {
            SwipeDialogCenter.newVipInstance(vipSwitch).showIn((Activity) context);
        }
    }

    private List<ItemClickResultEntity> currentResult() {
        // Assumes data holds an ItemClickEntity; returns null when there is no data or no data
        // section, otherwise the result list, which may itself be null.
        ItemClickEntity entity = (ItemClickEntity) data;
        if (entity == null || entity.getData() == null) {
            return null;
        }
        return entity.getData().getResult();
    }

    /**
     * 把当前页并入列表，refresh 时先清空。已收到过的页（末项已在列表中）不再追加。
     */
    private void appendRows(boolean refresh) {
        // With no data nothing changes, not even on refresh, so the old rows stay visible.
        if (data == null) {
            return;
        }
        List<ItemClickResultEntity> resultSet = currentResult();
        if (refresh) {
            rows.clear();
        }
        // Example: rows holds 30 items and the same 30-item page arrives again; its last item is
        // found in rows, so nothing is added. contains relies on the entity's equals.
        if (resultSet != null && resultSet.size() > 0
                && (rows.size() == 0 || !rows.contains(resultSet.get(resultSet.size() - 1)))) {
            rows.addAll(resultSet);
        }
        // The adapter exists only after createContentView, so an earlier call just updates rows.
        if (adapter != null) {
            adapter.setItems(rows);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTemplateName() {
        return templateNames[2];
    }

    @Override
    public View attachHeader(View view, View headerView) {
        // Needs the view from createContentView, which carries this id; any other view gives null
        // here and fails at addHeaderView.
        ListView lv = (ListView) view.findViewById(R.id.dt_list_view);
        // The previous modules' header and this template's title go into one vertical container,
        // added as a single list header.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        if (headerView != null) {
            ll.addView(headerView);
        }
        LinearLayout titleLayout = new LinearLayout(context);
        if (addTitleView(titleLayout) != null) {
            ll.addView(titleLayout);
        }
        lv.addHeaderView(ll);
        return view;
    }

    @Override
    public void onRefresh() {
        Message msg = Message.obtain();
        msg.what = 3;
        uiHandler.sendMessage(msg);
        // The refresh time is updated first by message 3, then loading restarts from the first
        // page.
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of rows already held; with the base format example, 30 rows and
        // page size 30 give key&limit=30&start=30.
        url = String.format(Constants.pagingFormat, requestKey, getPageSize(), rows.size());
        loadDataNotify(uiHandler);
    }

    @Override
    public void reloadFromStart() {
        // Before createContentView there is no handler, so the request is dropped.
        if (uiHandler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean needsReload() {
        // True when there is no data, no data section, or ListUtil.isEmpty reports the result list
        // empty.
        return data == null || ((ItemClickEntity) data).getData() == null
                || ListUtil.isEmpty(((ItemClickEntity) data).getData().getResult());
    }
}
