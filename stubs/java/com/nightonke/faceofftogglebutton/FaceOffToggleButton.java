/**
 * Stand-in for FaceOffToggleButton (com.nightonke.faceofftogglebutton): a CompoundButton drawn as a track with
 * a round face that sits left when off and right when on (smiling when on). A tap toggles it and calls the
 * OnCheckedChangeListener. Short name: a(checked, animate)=setChecked.
 */
package com.nightonke.faceofftogglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class FaceOffToggleButton extends CompoundButton {
    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFBDBDBD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public FaceOffToggleButton(Context context) {
        this(context, null);
    }

    public FaceOffToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceOffToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(null);
        setBackground(null);
        setClickable(true);
    }

    /** setChecked; the change is drawn at once whatever {@code animate} says. */
    public void a(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        boolean on = isChecked();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(on ? ON_COLOR : OFF_COLOR);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float cx = on ? w - radius : radius;
        float face = radius - 3;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, face, mPaint);
        // Eyes and mouth.
        mPaint.setColor(on ? ON_COLOR : OFF_COLOR);
        canvas.drawCircle(cx - face / 3, radius - face / 4, face / 8, mPaint);
        canvas.drawCircle(cx + face / 3, radius - face / 4, face / 8, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(face / 8);
        mRect.set(cx - face / 2, radius - face / 4, cx + face / 2, radius + face / 2);
        if (on) {
            canvas.drawArc(mRect, 20, 140, false, mPaint);
        } else {
            canvas.drawLine(cx - face / 3, radius + face / 3, cx + face / 3, radius + face / 3, mPaint);
        }
    }
}
