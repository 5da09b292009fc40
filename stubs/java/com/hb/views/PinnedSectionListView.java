/**
 * Stand-in for PinnedSectionListView (com.hb.views), the app's fork built on its own pull-to-refresh
 * {@link XListView}: the section row (an item whose view type the adapter marks as pinned) above the first
 * visible row stays drawn at the top of the list, pushed up by the next section row as it arrives; a tap on it
 * clicks that section row. Short name: a(boolean)=setShadowVisible (a shadow under the pinned row).
 */
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import lib.tan8.view.XListView;

public class PinnedSectionListView extends XListView {

    /** An adapter whose section rows stay pinned. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;
    private boolean mShadowVisible = true;
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int mShadowHeight;
    private boolean mTouchOnPinned;

    public PinnedSectionListView(Context context) {
        super(context);
        mShadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mShadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** setShadowVisible. */
    public void a(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.WrapperListAdapter) {
            adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(int position) {
        PinnedSectionListAdapter pinned = pinnedAdapter();
        ListAdapter adapter = getAdapter();
        if (pinned == null || adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        return type >= 0 && pinned.isItemViewTypePinned(type);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        updatePinnedSection(firstVisibleItem, visibleItemCount);
    }

    private void updatePinnedSection(int firstVisible, int visibleCount) {
        int section = -1;
        for (int p = firstVisible; p >= 0; p--) {
            if (isPinned(p)) {
                section = p;
                break;
            }
        }
        View firstChild = getChildAt(0);
        // A section row that is itself fully in place needs no pinned copy.
        if (section < 0 || (section == firstVisible && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            clearPinned();
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            createPinned(section);
        }
        mTranslateY = 0;
        if (mPinnedView != null) {
            for (int i = 1; i < visibleCount; i++) {
                int p = firstVisible + i;
                if (isPinned(p)) {
                    View next = getChildAt(i);
                    if (next != null) {
                        int overlap = next.getTop() - (getPaddingTop() + mPinnedView.getHeight());
                        if (overlap < 0) {
                            mTranslateY = overlap;
                        }
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    private void createPinned(int position) {
        ListAdapter adapter = getAdapter();
        View view = adapter.getView(position, mPinnedView, this);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = position;
    }

    private void clearPinned() {
        if (mPinnedPosition != -1) {
            mPinnedPosition = -1;
            mPinnedView = null;
            invalidate();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView == null || mPinnedPosition < 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + mTranslateY;
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), left + mPinnedView.getWidth(),
                getPaddingTop() + mPinnedView.getHeight() + mTranslateY + (mShadowVisible ? mShadowHeight : 0));
        canvas.translate(left, top);
        drawChild(canvas, mPinnedView, getDrawingTime());
        if (mShadowVisible) {
            mShadow.setBounds(0, mPinnedView.getHeight(), mPinnedView.getWidth(), mPinnedView.getHeight() + mShadowHeight);
            mShadow.draw(canvas);
        }
        canvas.restore();
    }

    private boolean inPinned(float x, float y) {
        if (mPinnedView == null || mPinnedPosition < 0) {
            return false;
        }
        int top = getPaddingTop() + mTranslateY;
        return y >= top && y < top + mPinnedView.getHeight() && x >= getPaddingLeft()
                && x < getPaddingLeft() + mPinnedView.getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // This stub does not pass the touch on to the pinned row's own view, so that row never
            // shows a pressed state; the PinnedSectionListView library dispatches the event to it
            // while the finger stays on it.
            case MotionEvent.ACTION_DOWN:
                mTouchOnPinned = inPinned(ev.getX(), ev.getY());
                if (mTouchOnPinned) {
                    return true;
                }
                break;
            // A drag that starts on the pinned row is swallowed here, so it never scrolls the
            // list; the library hands such a drag to the list once it moves past the touch slop.
            case MotionEvent.ACTION_MOVE:
                if (mTouchOnPinned) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchOnPinned) {
                    mTouchOnPinned = false;
                    if (inPinned(ev.getX(), ev.getY())) {
                        ListAdapter adapter = getAdapter();
                        performItemClick(mPinnedView, mPinnedPosition, adapter.getItemId(mPinnedPosition));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchOnPinned = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
