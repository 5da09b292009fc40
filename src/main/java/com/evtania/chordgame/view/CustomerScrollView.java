/*
 * A ScrollView whose single child can be pulled past the top or bottom edge at half the finger's
 * speed and springs back when released. Touch events first go through onDrag, then to the normal
 * scrolling. While the view sits at an edge, each move shifts the child's layout. On the first
 * such shift the child's original bounds are saved, and an empty rectangle there means no shift is
 * active. On release the child is laid out at the saved bounds again with a short animation.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class CustomerScrollView extends ScrollView {
    /**
     * 内容容器
     */
    private View content;
    /**
     * Y of the previous move event, used to find how far the finger moved.
     */
    private float lastY;
    /**
     * 原始位置边界
     */
    private Rect originalBounds = new Rect();
    /**
     * False until the first move after a release, so that move only updates lastY instead of using
     * a stale value.
     */
    private boolean moved = false;

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is dragged; with no child, touches just scroll.
        if (getChildCount() > 0) {
            //获取内容容器布局
            content = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Drag handling runs before super, so normal scrolling still happens for the same event.
        if (content != null) {
            onDrag(ev);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 拖动
     * @param event
     */
    public void onDrag(MotionEvent event) {
        int dragResult = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //判断当前是否处于拖动移动
                if (isOffset()) {
                    //恢复原位置
                    restorePosition();
                }
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = event.getY();
                float lastRawY = lastY;
                // Positive when the finger moves up: lastY 300 and curY 260 give 40, shifting the
                // child up by 20.
                dragResult = (int) (lastRawY - curY);
                if (!moved) {
                    //首次无偏移
                    dragResult = 0;
                }
                lastY = curY;
                if (isAtEdge()) {
                    //达到边界
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(content.getLeft(), content.getTop(),
                                content.getRight(), content.getBottom());
                    }
                    // Halving the distance makes the child trail the finger.
                    content.layout(content.getLeft(),
                            content.getTop() - dragResult / 2,
                            content.getRight(),
                            content.getBottom() - dragResult / 2);
                }
                //已移动一次
                moved = true;
                break;
        }
    }

    /**
     * 回到原来的位置
     */
    public void restorePosition() {
        // Moves the child back to the saved bounds, then clears them so the next edge pull saves
        // fresh ones.
        TranslateAnimation anim = new TranslateAnimation(0f, 0f,
                content.getTop(), originalBounds.top);
        anim.setDuration(200);
        content.startAnimation(anim);
        content.layout(originalBounds.left, originalBounds.top,
                originalBounds.right, originalBounds.bottom);
        originalBounds.setEmpty();
    }

    /**
     * 是否在偏移
     * @return
     */
    public boolean isOffset() {
        return (!originalBounds.isEmpty());
    }

    /**
     * 是否到达边界
     * @return
     */
    public boolean isAtEdge() {
        // Edge test: a 1500 px child in a 1000 px view gives 500, so a scroll of 0 or 500 counts
        // as an edge.
        int maxScrollY = content.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return (scrollY == 0) || (scrollY == maxScrollY);
    }
}
