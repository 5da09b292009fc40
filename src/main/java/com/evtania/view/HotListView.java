/*
 * A vertical list that shows at most a configured number of rows from a HotListViewItemListener.
 * setAdapter caps the count and refresh tops up rows with newView. refresh then binds the first
 * mItemSize rows with bindView and hides the rest with GONE. Rows are reused across adapter
 * changes and never removed.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtania.listener.HotListViewItemListener;

import java.util.ArrayList;

import lib.tan8.util.ConfigUtil;

public class HotListView extends LinearLayout implements View.OnClickListener {

    private HotListViewItemListener mAdapter;

    private ArrayList<View> mViews;
    private int mItemSize = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    /**
     * The static block below replaces 10 once at class load with the configured value, default 5.
     */
    private static int mMaxItem = 10;

    static {
        mMaxItem = ConfigUtil.getInteger("hotlistview", "mMaxItem", 5);
    }


    public HotListView(Context context) {
        super(context);
        init(context);
    }

    public HotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mViews = new ArrayList<>();
        this.setOrientation(VERTICAL);
    }

    public void setAdapter(HotListViewItemListener adapter) {
        mAdapter = adapter;
        // Shown rows are the adapter's count capped at mMaxItem.
        mItemSize = Math.min(mMaxItem, adapter.getCount());
        refresh();
    }

    private void refresh() {
        int listSize = mViews.size();
        if (mItemSize > listSize) {
            // Only the shortfall is created. E.g. 3 existing rows and 5 wanted adds 2.
            for (int i = 0; i < mItemSize - listSize; i++) {
                View item = mAdapter.newView(this);
                mViews.add(item);
                addView(item);
            }
        }
        // getChildAt(i) assumes the children are exactly the rows added here, in the same order.
        for (int i = 0; i < mViews.size(); i++) {
            View v = getChildAt(i);
            if (i < mItemSize) {
                v.setVisibility(VISIBLE);
                mAdapter.bindView(v, i);
            } else {
                v.setVisibility(GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {

    }
}
