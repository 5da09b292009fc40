/**
 * Stand-in for zcw's ToggleButton (com.zcw.togglebutton): an on/off switch drawn as a rounded track with a
 * knob. A tap flips it and tells the listener. Short names: a()/b()=toggleOn/toggleOff (tell the listener),
 * c()/d()=setToggleOn/setToggleOff (do not), a(listener)=setOnToggleChanged; OnToggleChanged.a(boolean) is
 * the listener's callback.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADBDA;

    public interface OnToggleChanged {
        void a(boolean on);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnToggleChanged mListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library's colour and border attributes in attrs are ignored here; the colours are fixed.
     */
    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOn) {
                    b();
                } else {
                    a();
                }
            }
        });
    }

    public boolean isToggleOn() {
        return mOn;
    }

    /** toggleOn. */
    public void a() {
        c();
        if (mListener != null) {
            mListener.a(true);
        }
    }

    /** toggleOff. */
    public void b() {
        d();
        if (mListener != null) {
            mListener.a(false);
        }
    }

    /** setToggleOn. */
    public void c() {
        // The knob redraws at once in its new place, while the library animates it there with a
        // spring.
        mOn = true;
        invalidate();
    }

    /** setToggleOff. */
    public void d() {
        mOn = false;
        invalidate();
    }

    /** setOnToggleChanged. */
    public void a(OnToggleChanged listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        mPaint.setColor(mOn ? ON_COLOR : OFF_COLOR);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float knob = radius - 2;
        canvas.drawCircle(mOn ? w - radius : radius, radius, knob, mPaint);
    }
}
