/*
 * Builds one scrolling row of tabs from the sets that EmojiDataBuilder.getSimpleBuilder returns.
 * The tab views are kept in toolBtns in the same order as the sets, so a tab's list index is also
 * its set index. getEmojiData must run before setToolBtnSelect can mark anything. A tab click
 * marks that tab first and then reports its index. The selection is held only in the tabs'
 * background colours; no separate selected index is stored.
 */
package com.lantavel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.bean.EmojiSetBean;
import com.lantavel.utils.EmojiDataBuilder;
import com.lantavel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar under the emoji pages: one tab per emoji set. A click on a tab tells the listener the
 * set's index; {@link #setToolBtnSelect(int)} marks the tab of the set the pages show.
 */
public class EmojiToolBarView extends HorizontalScrollView {

    /**
     * Background colour of the marked tab; every other tab is set to transparent.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#e5e5e5");

    /**
     * A HorizontalScrollView holds one direct child, so all tabs go into this row, which can be
     * wider than the bar and scroll.
     */
    private final LinearLayout container;
    /**
     * Tab views in set order; setToolBtnSelect walks this list, so it must stay in step with the
     * children of container.
     */
    private final List<View> toolBtns = new ArrayList<View>();
    private OnToolBarItemClickListener mItemClickListener;

    public EmojiToolBarView(Context context) {
        this(context, null);
    }

    public EmojiToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The WRAP_CONTENT width lets the row grow past the bar's own width, which is what makes
        // the bar scrollable.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a tab for each emoji set and selects the first one.
     */
    public void getEmojiData() {
        // Clearing both the views and the list lets getEmojiData run again without adding
        // duplicate tabs.
        container.removeAllViews();
        toolBtns.clear();
        List<EmojiSetBean> sets = EmojiDataBuilder.getSimpleBuilder();
        // With no sets the bar stays empty and no tab is marked.
        if (sets == null) {
            return;
        }
        for (int i = 0; i < sets.size(); i++) {
            View btn = createToolBtn(sets.get(i));
            // A final copy of the loop index for the click listener to capture.
            final int position = i;
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is marked before the listener hears of it, so it is already
                    // highlighted when the pages switch.
                    setToolBtnSelect(position);
                    if (mItemClickListener != null) {
                        mItemClickListener.onToolBarItemClick(position);
                    }
                }
            });
            container.addView(btn);
            toolBtns.add(btn);
        }
        // With an empty set list this colours nothing, and the bounds check skips the scroll.
        setToolBtnSelect(0);
    }

    private View createToolBtn(EmojiSetBean bean) {
        // Every tab is 50 dp wide; at density 3 that is (int)(50 * 3 + 0.5) = 150 px.
        int width = Utils.dip2px(getContext(), 50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        // Resource id 0 means the set has no drawable, so the tab falls back to the icon text.
        if (bean.getIconResId() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(bean.getIconResId());
            imageView.setLayoutParams(params);
            return imageView;
        }
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText(bean.getIconText());
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Marks the tab of the given set and scrolls it into view.
     */
    public void setToolBtnSelect(int position) {
        // A position out of range clears the mark from every tab.
        for (int i = 0; i < toolBtns.size(); i++) {
            toolBtns.get(i).setBackgroundColor(i == position ? COLOR_SELECTED : Color.TRANSPARENT);
        }
        if (position >= 0 && position < toolBtns.size()) {
            final View btn = toolBtns.get(position);
            // Posted so that getLeft and getRight are read after layout; right after getEmojiData
            // the new tabs may not be laid out yet.
            post(new Runnable() {
                @Override
                public void run() {
                    int left = btn.getLeft();
                    int right = btn.getRight();
                    // Scrolls only as far as needed. With a bar 300 px wide at scrollX 0, a tab
                    // whose right edge is 450 scrolls to 150.
                    if (left < getScrollX()) {
                        smoothScrollTo(left, 0);
                    } else if (right > getScrollX() + getWidth()) {
                        smoothScrollTo(right - getWidth(), 0);
                    }
                }
            });
        }
    }

    /**
     * Keeps one listener; a new call replaces it, and null stops the reports.
     */
    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(int position);
    }
}
