/*
 * Paints a filled oval with a coloured outline sized to the view's own bounds, and offers static
 * helpers that build plain, rounded and oval drawables of a given colour and size. The oval is
 * built once in init, which all three constructors call, and onDraw only sets its bounds before
 * drawing it. The static helpers need no instance and return a new drawable on each call.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

public class DownCountView extends View {
    // 圆盘背景
    private GradientDrawable mShapeBg = null;
    // 圆盘中间的文字
    private String mTextCenter = "";
    private int mTextColor = 0xFFFFFFFF;
    // 文字最大, 圆盘最小时文字的缩放
    private float mTextSizeRate = 0.3f;

    public DownCountView(Context context) {
        super(context);

        init(context, null);
    }

    public DownCountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public DownCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        {
            mShapeBg = new GradientDrawable();
            // Both gradient colours are the same, so the oval draws as a solid fill;
            // GradientDrawable draws the 5-pixel stroke inside the bounds.
            mShapeBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xFF80BDF9, 0xFF80BDF9});
            mShapeBg.setShape(GradientDrawable.OVAL);
            mShapeBg.setStroke(5, 0xFF4BA8C3);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getHeight();
        int h = getWidth();

        // Bounds are reset on every draw from the current width and height, so the oval follows
        // size changes, and it is painted before super.onDraw.
        mShapeBg.setBounds(0, 0, getWidth(), getHeight());
        mShapeBg.draw(canvas);
        super.onDraw(canvas);

    }

    private static ShapeDrawable createRectShape(int pIntWidth, int pIntHeight, int pIntColor) {
        /** Creating new shape of given attributes */
        ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
        mDrawable.setIntrinsicHeight(pIntHeight);
        mDrawable.setIntrinsicWidth(pIntWidth);
        mDrawable.getPaint().setColor(pIntColor);

        return mDrawable;
    }

    private static ShapeDrawable createRoundRectShape(int pIntWidth, int pIntHeight, int pIntColor,
                                                      float[] pFloatOuterR) {
        /** Creating new shape of given attributes */
        ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(pFloatOuterR, null, null));
        mDrawable.setIntrinsicHeight(pIntHeight);
        mDrawable.setIntrinsicWidth(pIntWidth);
        mDrawable.getPaint().setColor(pIntColor);

        return mDrawable;
    }

    public static GradientDrawable getGradientColors(Context pContext, int pIntStartColor,
                                                     int pIntEndColor) {
        // Colours run from pIntStartColor at the bottom to pIntEndColor at the top, and the
        // rectangle has 10-pixel rounded corners.
        GradientDrawable lGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                                                  new int[]{pIntStartColor, pIntEndColor});
        lGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        lGradientDrawable.setCornerRadius(10);
        return lGradientDrawable;
    }

    public static GradientDrawable getCircleDrawable(int pIntColor, int pIntPadding) {
        GradientDrawable lCircle = new GradientDrawable();
        lCircle.setColor(pIntColor);
        lCircle.setShape(GradientDrawable.OVAL);
        // setSize gives the circle an intrinsic diameter of pIntPadding in both directions.
        lCircle.setSize(pIntPadding, pIntPadding);
        return lCircle;
    }

    public static GradientDrawable getCircleDrawable2(int pIntColor, int pIntPadding) {
        GradientDrawable lCircle = new GradientDrawable();
        lCircle.setColor(pIntColor);
        // Integer division halves the size before it is used; for example 25 gives a corner radius
        // of 12. On the default rectangle shape, a radius of about half the side makes the square
        // draw as a near circle.
        lCircle.setCornerRadius(pIntPadding / 2);
        lCircle.setSize(pIntPadding, pIntPadding);
        return lCircle;
    }
}
