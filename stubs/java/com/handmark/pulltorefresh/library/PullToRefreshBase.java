/**
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): a vertical
 * layout holding a header and the refreshable view (children given in a layout go into the refreshable view).
 * Pulling down while the refreshable view is at its top shows the header; releasing it beyond the header's
 * height calls the OnRefreshListener, and the header stays until {@link #o()} (onRefreshComplete).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private static final String TEXT_PULL = "\u4e0b\u62c9\u5237\u65b0";
    private static final String TEXT_RELEASE = "\u91ca\u653e\u7acb\u5373\u5237\u65b0";
    private static final String TEXT_REFRESHING = "\u6b63\u5728\u5237\u65b0\u2026";

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private T mRefreshableView;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mInitialY;
    private float mLastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText(TEXT_PULL);
        super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setHeaderOffset(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top, so a pull can start. */
    protected abstract boolean isReadyForPullStart();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** onRefreshComplete: hides the header again. */
    public void o() {
        mRefreshing = false;
        mHeader.setText(TEXT_PULL);
        // The header disappears at once in this stub, while the library scrolls it back out of
        // sight with a short smooth animation.
        setHeaderOffset(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children of the layout go into the refreshable view.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            // When the refreshable view is not a ViewGroup, this stub adds the child beside it in
            // this layout, while Android-PullToRefresh throws UnsupportedOperationException
            // instead.
            super.addView(child, index, params);
        }
    }

    /** Shows {@code visible} pixels of the header above the refreshable view. */
    private void setHeaderOffset(int visible) {
        setPadding(getPaddingLeft(), visible - mHeaderHeight, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE: {
                mLastY = ev.getY();
                int pulled = (int) Math.max(0, (mLastY - mInitialY) / FRICTION);
                // This stub caps the visible header at three header heights, while the library
                // caps a pull at half of this layout's height.
                setHeaderOffset(Math.min(pulled, mHeaderHeight * 3));
                mHeader.setText(pulled >= mHeaderHeight ? TEXT_RELEASE : TEXT_PULL);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mDragging = false;
                int pulled = (int) Math.max(0, (mLastY - mInitialY) / FRICTION);
                if (pulled >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mHeader.setText(TEXT_REFRESHING);
                    setHeaderOffset(mHeaderHeight);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    setHeaderOffset(0);
                }
                return true;
            }
            default:
                return false;
        }
    }
}
