/*
 * Lays out its children as a ring that can be rotated. The child with id R.id.n sits in the
 * center, and every other visible child is placed at an equal angular step on a circle. The shared
 * startAngle field holds the angle of the first ring item; drag moves and the auto-fling runnable
 * both change it and call requestLayout, so onLayout redraws the ring at the new rotation. An
 * adapter supplies the item views, each tagged with its item, and refresh copies each
 * DiaohaoConfig tag's checked state into the view's selected state. When menuEnabled is false,
 * touches fall through to the default ViewGroup handling.
 */
package com.evtania.pianotools.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.base.AdaptableView;
import com.evtania.pianotools.base.BaseListAdapter;
import com.evtania.pianotools.data.DiaohaoConfig;

public class CircleMenuLayout extends ViewGroup implements AdaptableView {

    /**
     * Side of the square the ring is drawn in. onMeasure sets it to the larger measured dimension,
     * and both layout and the angle math use it.
     */
    private int diameter;
    private float centerScale = 1 / 3f;//圆环中心区域占比（直径）
    private float radiusRatio = 1 / 12f;//圆环到四周距离（半径）
    /**
     * Gap in pixels between the ring's outer edge and the view edge. It comes from the
     * radiusOffset attribute, or is diameter / 12 when that is 0.
     */
    private float radiusOffset;
    private boolean menuEnabled = true;
    private BaseListAdapter adapter;
    private ViewGroup[] parentGroups;
    private AdapterView.OnItemClickListener itemClickListener;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.u);
        try {
            menuEnabled = typedArray.getBoolean(R.styleable.u_menuEnabled, true);
            radiusOffset = typedArray.getDimensionPixelSize(R.styleable.u_radiusOffset,0);//圆环到四周距离
            setPadding(0,0,0,0);//不留白边
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        //如果width和height都设置了精确尺寸，取他们中的最小值，否则取建议最小尺寸，为0时取屏幕较短边
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // When both sizes are exact, the view is a square of the smaller one; for example, 800
            // × 600 gives 600 × 600.
            width = Math.min(widthSize, heightSize);
            height = width;
        } else {
            // In other modes the given sizes are ignored and the suggested minimum is used,
            // falling back to the shorter screen side when that minimum is 0.
            width = getSuggestedMinimumWidth();
            width = width == 0 ? getScreenMinSize() : width;
            height = getSuggestedMinimumHeight();
            height = height == 0 ? getScreenMinSize() : height;
        }
        setMeasuredDimension(width, height);
        diameter = Math.max(getMeasuredWidth(), getMeasuredHeight());

        //定义child测量的模式和尺寸
        int childCount = getChildCount();
        // Ring items are a quarter of the diameter and the center child a third; for a 600-pixel
        // diameter that is 150 and 200 pixels.
        int childSize = (int) (diameter * 1 / 4f);
        //遍历 child
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int shortChildSize = MeasureSpec.makeMeasureSpec((int) (diameter * centerScale), MeasureSpec.EXACTLY);
                int longChildSize = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
                child.measure(child.getId() == R.id.n ? shortChildSize : longChildSize,
                        child.getId() == R.id.n ? shortChildSize : longChildSize);
            }
        }
        // Replaced only while still 0, so the default comes from the first measured diameter and
        // is kept on later measures. For a diameter of 600 it is 50.
        radiusOffset = radiusOffset == 0 ? radiusRatio * diameter : radiusOffset;//圆环到四周距离（半径）
    }

    private double startAngle = 270;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemSize = (int) (diameter * 1 / 4f);
        int layoutRadius = diameter;
        // Layout the child
        int childCount = getChildCount();

        // The step divides 360 by the child count minus one, leaving out one child as the center:
        // five children give 360 / 4 = 90 degrees. The division is integer, so seven children give
        // 60 and eight give 51.
        float angleDelta = getChildCount()-1 == 0 ? 0 :360 / (getChildCount()-1);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.n || child.getVisibility() == GONE) {
                continue;
            }
            // Kept within ±360 so repeated drags and flings do not grow it without limit. Java's %
            // keeps the sign, so -30 stays -30, which cos and sin handle.
            startAngle %= 360;
            // Distance from the ring center to each item's center. With diameter 600, item size
            // 150 and offset 50, it is 300 - 75 - 50 = 175.
            float orbitRadius = layoutRadius / 2f - itemSize / 2 - radiusOffset;

            // left and top are the item's edges. At 270° with the numbers above, left =
            // 300 - 75 = 225 and top = 300 - 175 - 75 = 50.
            int left = layoutRadius / 2 + (int) Math.round(orbitRadius * Math.cos(Math.toRadians(startAngle)) - 1 / 2f * itemSize);
            int top = layoutRadius / 2 + (int) Math.round(orbitRadius * Math.sin(Math.toRadians(startAngle)) - 1 / 2f * itemSize);
            child.layout(left, top, left + itemSize, top + itemSize);
            // startAngle is not restored after the loop, so the next layout starts from the last
            // value plus one step. With four items at 90 degrees that is a full turn, so the ring
            // returns to where it was.
            startAngle += angleDelta;
        }
        View centerView = findViewById(R.id.n);
        if (centerView != null) {
            // Both axes use the measured width, so the center child is laid out as a square in the
            // middle.
            int centerStart = (layoutRadius / 2 - centerView.getMeasuredWidth() / 2);
            int centerEnd = (centerView.getMeasuredWidth() + centerStart);
            centerView.layout(centerStart, centerStart, centerEnd, centerEnd);
        }
    }

    private float lastX, lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!menuEnabled) {
            return super.dispatchTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // touchDelta is in degrees, so this is degrees per second. For example, 60 degrees
                // in 150 ms gives 400, which is above the 300 threshold.
                float velocity = touchDelta * 1000 / (System.currentTimeMillis() - downTime);
                // 如果达到该值认为是快速移动
                if (Math.abs(velocity) > flingThreshold && !flinging) {
                    // Returning true keeps the up event from the children, so a fling never counts
                    // as a tap on an item.
                    post(flingRunnable = new AutoFlingRunnable(velocity));
                    return true;
                }
                // A turn of more than 3 degrees also swallows the up event, so a drag does not
                // click the item under the finger.
                if (Math.abs(touchDelta) > 3) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // 记录触屏的时间
                downTime = System.currentTimeMillis();
                // 记录偏移量
                touchDelta = 0;

                // A touch during a fling stops the fling and is consumed, so that tap does not
                // reach an item.
                if (flinging) {
                    removeCallbacks(flingRunnable);
                    flinging = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // angleOf only gives values from -90 to 90 and cannot tell left from right. On the
                // left half the difference is therefore reversed, so the rotation follows the
                // finger.
                float start = angleOf(lastX, lastY);
                float end = angleOf(x, y);
                if (quadrantOf(x, y) == 1 || quadrantOf(x, y) == 4) {
                    startAngle += end - start;
                    touchDelta += end - start;
                } else {
                    startAngle += start - end;
                    touchDelta += start - end;
                }
                // Each move re-runs layout, so the items follow startAngle straight away.
                requestLayout();
                lastX = x;
                lastY = y;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!menuEnabled) {
            return super.onTouchEvent(event);
        }
        // Claiming the event keeps the move and up events of a drag coming to this view, even over
        // empty space between items.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentGroups != null && parentGroups.length > 0) {
            for (ViewGroup parentGroup : parentGroups) {
                // Tells each listed ancestor not to intercept, so a scrolling parent does not take
                // over a ring drag.
                parentGroup.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private long downTime;
    private float touchDelta;

    private float angleOf(float x, float y) {
        // Gives the angle in degrees from the horizontal through the ring center, using y / r as
        // its sine. A point straight below the center gives 90 and one straight above gives -90. A
        // touch exactly at the center divides by zero and gives NaN.
        double radians = Math.asin((y - diameter / 2d) / Math.hypot(x - diameter / 2d, y - diameter / 2d));
        return (float) (radians * 180 / Math.PI);
    }

    /**
     * Quadrants are numbered on screen as 1 upper right, 2 upper left, 3 lower left and 4 lower
     * right, so 1 and 4 make up the right half.
     */
    private int quadrantOf(float x, float y) {
        if ((int) (x - diameter / 2) >= 0) {
            return (int) (y - diameter / 2) >= 0 ? 4 : 1;
        } else {
            return (int) (y - diameter / 2) >= 0 ? 3 : 2;
        }
    }

    private int flingThreshold = 300;
    private boolean flinging;
    private AutoFlingRunnable flingRunnable;

    private class AutoFlingRunnable implements Runnable {
        private float velocity;

        public AutoFlingRunnable(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void run() {

            // The fling ends once the speed drops below 20 degrees per second. Clearing flinging
            // lets the next fast release start a new fling.
            if ((int) Math.abs(velocity) < 20) {
                flinging = false;
                return;
            }
            flinging = true;
            // Each 30 ms frame turns by a thirtieth of the velocity, then the velocity is divided
            // by 1.0666. Starting at 600, the first frame turns 20 degrees and the next speed is
            // about 562.
            startAngle += (velocity / 30);//计算转过的角度
            velocity /= 1.0666f;
            postDelayed(this, 30);
            requestLayout();
        }
    }

    @Override
    public void setAdapter(BaseListAdapter adapter) {
        // Each call appends the adapter's views without removing earlier children.
        this.adapter = adapter;
        addAdapterViews();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            post(new Runnable() {
                @Override
                public void run() {
                    // The update is posted, so it runs on a later pass of the UI thread's message
                    // queue. Children whose tag is not a DiaohaoConfig are left as they are.
                    if (child.getTag() instanceof DiaohaoConfig) {
                        boolean checked = ((DiaohaoConfig) child.getTag()).isCheck();
                        child.setSelected(checked);
                    }
                }
            });
            invalidate();
        }
    }

    private void addAdapterViews() {
        // A null or empty item list adds no views.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }

        for (int i = 0; i < adapter.getItems().size(); i++) {
            View itemView = adapter.getView(i, null, null);
            // The item is stored as the view's tag, and refresh checks that tag for a
            // DiaohaoConfig.
            itemView.setTag(adapter.getItems().get(i));
            itemView.setEnabled(menuEnabled);
            View checkMark = itemView.findViewById(R.id.o);
            // Only item views that contain R.id.o get a click listener, and when the menu is
            // disabled that listener is null.
            if(checkMark != null) {
                OnClickListener onClickListener = null;
                if (menuEnabled) {
                    final int position = i;
                    onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the position with a null parent and id 0, because this
                            // layout is not an AdapterView.
                            if (itemClickListener != null)
                                itemClickListener.onItemClick(null, v, position, 0);
                        }
                    };
                }
                itemView.setOnClickListener(onClickListener);
            }
            addView(itemView);
            // refresh runs after every added view and posts one state update for each child
            // present at that moment.
            refresh();
        }
    }

    // 获取屏幕较短边的长度
    private int getScreenMinSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The shorter screen side in pixels, used when no minimum size is suggested.
        int min = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
        return min;
    }

    public interface OnMenuItemClickListener {}
}
