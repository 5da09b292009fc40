/*
 * Shows a list of ConfigItem options as a grid that does not scroll on its own, in which only one
 * item can be checked, gated by the "tools" switch. setItems gives the same list to the internal
 * adapter and to the field that getView and onItemClick read. Tapping an available item checks it,
 * unchecks the rest and redraws the grid, while tapping an unavailable one opens a VIP dialog
 * instead. Both the mark on each item and the click gate query the switch with whether the
 * position is above 0.
 */
package com.evtania.pianotools.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseListAdapter;
import com.evtania.pianotools.data.ConfigItem;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.util.ListUtil;

import java.util.List;

import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

public class ConfigItemChecker extends GridView implements AdapterView.OnItemClickListener {

    private List<? extends ConfigItem> items;
    private Context context;

    /**
     * Built in a field initializer, which runs after the GridView constructor returns and before
     * initChecker sets it as the adapter.
     */
    private BaseListAdapter itemAdapter = new BaseListAdapter<ConfigItem>(getContext()) {
        Switch toolSwitch = SwitchFactory.getSwitch("tools");

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            ConfigItem configItem = items.get(index);
            if (convertView == null) {
                convertView = View.inflate(ConfigItemChecker.this.getContext(), R.layout.f, null);
            }
            ItemHolder holder = (ItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            }
            // A description resource of 0 hides the label, and only positive ids are looked up as
            // text.
            holder.label.setVisibility(configItem.getDescRes() == 0 ? View.GONE : View.VISIBLE);
            if (configItem.getDescRes() > 0) {
                holder.label.setText(ConfigItemChecker.this.getResources().getString(configItem.getDescRes()));
            }
            holder.icon.setImageResource(configItem.getImageRes());
            holder.icon.setSelected(configItem.isChecked());
            holder.label.setSelected(configItem.isChecked());
            // R.id.t is shown only where the switch reports the item unavailable. Position 0 is
            // queried with false and every other position with true, the same as in onItemClick.
            holder.checkMark.setVisibility(toolSwitch.isAvailable(index > 0) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    };

    public ConfigItemChecker(Context context) {
        super(context);
        initChecker();
    }
    public ConfigItemChecker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChecker();
    }
    public ConfigItemChecker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChecker();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 lets the grid measure as tall as all its
        // rows, so it does not scroll inside its own bounds. The shift keeps the size clear of the
        // measure spec's mode bits.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void initChecker() {
        context = getContext();
        setAdapter(itemAdapter);
        setOnItemClickListener(this);
        setSelector(R.drawable.W);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // GridView's constructor passes the layout's count here; getNumColumns() stays AUTO_FIT
        // until the first measure. Each column is the screen width split evenly, for example
        // 1080 / 3 = 360.
        int width = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        setColumnWidth(width/numColumns);
    }

    public void setItems(List<? extends ConfigItem> dataList) {
        // Both must be set, because getView and onItemClick read the items field rather than the
        // adapter.
        itemAdapter.setItems(dataList);
        this.items = dataList;
    }

    static class ItemHolder {
        @NonNull ImageView icon;
        @NonNull TextView label;
        @NonNull View checkMark;
        public ItemHolder(View containerView) {
            // The three views are looked up once per inflated row, and getView reuses the holder
            // stored in the row's tag.
            this.icon = containerView.findViewById(R.id.f);
            this.label = containerView.findViewById(R.id.h);
            this.checkMark = containerView.findViewById(R.id.t);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Switch toolSwitch = SwitchFactory.getSwitch("tools");
        // Only the tapped position ends up checked, so the choice is exclusive. A null or empty
        // list changes nothing.
        if (toolSwitch.isAvailable(i > 0)){
            if (!ListUtil.isEmpty(items)) {
                for (int j=0; j < items.size();j++) {
                    items.get(j).setChecked(i == j);
                }
                itemAdapter.notifyDataSetChanged();
            }
        } else {
            // The view's context is cast to Activity, so this checker must be created with an
            // Activity context.
            SwipeDialogCenter.newVipInstance(toolSwitch).showIn((Activity) context);
        }
    }
}
