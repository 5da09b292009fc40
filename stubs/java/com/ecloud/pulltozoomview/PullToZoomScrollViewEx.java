/**
 * Stand-in for PullZoomView's PullToZoomScrollViewEx (com.ecloud.pulltozoomview): a ScrollView whose content is
 * a header (a zoom view behind a header view) followed by the scroll content. Pulling down at the top makes the
 * header taller so the zoom view grows; on release it springs back. Short names: a(View)=setHeaderView,
 * b(View)=setZoomView, c(View)=setScrollContentView.
 */
package com.ecloud.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Unlike the library, where this class is a LinearLayout that holds its own ScrollView, this stub
 * is itself the ScrollView.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private static final float FRICTION = 2.0f;

    private final LinearLayout mRoot;
    private final FrameLayout mHeaderContainer;
    private final FrameLayout mContentContainer;
    private int mHeaderHeight;
    private float mLastY = -1;
    private boolean mZooming;
    private ValueAnimator mSpringBack;
    private View mZoomView;
    private View mHeaderView;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    /**
     * The library inflates the zoom, header and content views from XML attributes, but this stub
     * ignores them, so all three must be set in code.
     */
    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mContentContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.addView(mContentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(mRoot, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFillViewport(true);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        mHeaderHeight = params.height;
        mHeaderContainer.setLayoutParams(params);
    }

    /** setHeaderView: drawn over the zoom view. */
    public void a(View headerView) {
        replace(mHeaderContainer, headerView, 1);
    }

    /** setZoomView: fills the header and grows with it. */
    public void b(View zoomView) {
        replace(mHeaderContainer, zoomView, 0);
    }

    /** setScrollContentView. */
    public void c(View contentView) {
        mContentContainer.removeAllViews();
        detach(contentView);
        mContentContainer.addView(contentView);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Puts the view in the header's layer (0 zoom view, 1 header view), in front of or behind the other. */
    private void replace(FrameLayout container, View view, int layer) {
        View old = layer == 0 ? mZoomView : mHeaderView;
        if (old != null) {
            container.removeView(old);
        }
        if (layer == 0) {
            mZoomView = view;
        } else {
            mHeaderView = view;
        }
        detach(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (layer == 0) {
            container.addView(view, 0, lp);
        } else {
            container.addView(view, lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                int current = mHeaderContainer.getHeight();
                // Zooming needs a positive height from setHeaderLayoutParams, because this stub
                // never measures the header to get one as the library does. Without that call,
                // pulling down only scrolls.
                if (mHeaderHeight > 0 && getScrollY() == 0 && (dy > 0 || current > mHeaderHeight)) {
                    mZooming = true;
                    setHeaderHeight(Math.max(mHeaderHeight, (int) (current + dy / FRICTION)));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mZooming) {
                    mZooming = false;
                    springBack();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void springBack() {
        if (mSpringBack != null) {
            mSpringBack.cancel();
        }
        mSpringBack = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        mSpringBack.setDuration(200);
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mSpringBack.start();
    }
}
