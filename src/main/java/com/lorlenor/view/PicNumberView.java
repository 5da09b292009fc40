/*
 * Draws a formatted number as a row of digit, comma and percent images instead of text. draw turns
 * a value into characters through DataUtil, stores them and invalidates the view. onMeasure widens
 * the view for the number of characters. onDraw maps each character to an image through getIndex
 * and lays the images side by side, centred, each as tall as the view.
 */
package com.lorlenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralvora.R;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;

import lib.tan8.global.TanApplication;
import lib.tan8.util.TanDebug;

public class PicNumberView extends View {
    /**
     * When set together with TanDebug.mIsDebug, onDraw fills the background and logs glyph
     * positions.
     */
    private boolean mIsInTestMode = false;

    private char[] mDataToDraw = null;
    /**
     * Height-to-width ratio of one glyph image: a glyph is drawn height / 1.5 wide, e.g. 40 px
     * wide for a 60 px tall view.
     */
    private float h2w = 1.5f;

    /**
     * The order matters: entries 0 to 9 are the digits, 10 is the comma and 11 is the percent
     * sign, matching getIndex.
     */
    private int[] mImgRes = new int[]{
            R.drawable.piano_kara__kala_num0_1,
            R.drawable.piano_kara__kala_num1_1,
            R.drawable.piano_kara__kala_num2_1,
            R.drawable.piano_kara__kala_num3_1,
            R.drawable.piano_kara__kala_num4_1,
            R.drawable.piano_kara__kala_num5_1,
            R.drawable.piano_kara__kala_num6_1,
            R.drawable.piano_kara__kala_num7_1,
            R.drawable.piano_kara__kala_num8_1,
            R.drawable.piano_kara__kala_numnine_1,
            R.drawable.piano_kara__kala_comma_1,
            R.drawable.piano_kara__kala_percent_1,
    };

    private Rect mViewRect = new Rect();

    public PicNumberView(Context context) {
        super(context);
    }

    public PicNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PicNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With nothing to draw, the default measurement applies.
        if (mDataToDraw == null || mDataToDraw.length == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Reserves one view height per character, e.g. 3 characters at 60 px height ask for
            // 180 px, and keeps the larger of that and the given width.
            int expectedWidth = MeasureSpec.getSize(heightMeasureSpec) * mDataToDraw.length;

            setMeasuredDimension(MeasureSpec.makeMeasureSpec(Math.max(width, expectedWidth),
                    MeasureSpec.getMode(heightMeasureSpec)), heightMeasureSpec);
        }
    }

    public void draw(Float value, boolean decimalMode) {
        draw(DataUtil.formatNumber(value, decimalMode));
    }

    private void draw(char[] chars) {
        mDataToDraw = chars;
        Logger.debug("height", getHeight() + " " + getWidth());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The visible rectangle is saved here only for the logging in onDraw.
        getLocalVisibleRect(mViewRect);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        Logger.logRect(mViewRect);
        if (TanDebug.mIsDebug && mIsInTestMode) {
            canvas.drawColor(0xfff3edee);
        }
        int cvsHeight = canvas.getHeight();
        int cvsWidth = canvas.getWidth();
        if (mDataToDraw == null || mDataToDraw.length == 0) {
        } else {
            // The glyphs take length * height / h2w pixels in total and are centred by half of the
            // space left; e.g. a 300 px canvas, 60 px height and 3 glyphs give 120 px of glyphs
            // and deltaX 90.
            int deltaX = (cvsWidth - (int) (mDataToDraw.length * height / h2w)) / 2;
            for (int i = 0; i < mDataToDraw.length; i++) {
                int index = getIndex(i);

                // The drawable is loaded from the application context each time a glyph is drawn.
                Drawable drawable = TanApplication.getContext().getResources().getDrawable(mImgRes[index]);
                int left = (int) ((deltaX + height * i / h2w));
                if (mIsInTestMode) {
                    Logger.logLtv("left:" + left + "  width:" + cvsWidth + "  height:" + cvsHeight + "  i:" + i);
                }
                // Each glyph spans the full view height and height / h2w in width, starting at
                // left.
                drawable.setBounds(left, 0, (int) (left + height / h2w), 0 + height);
                Logger.logRect(drawable.getBounds());
                drawable.setCallback(this);
                drawable.draw(canvas);
            }
        }
        super.onDraw(canvas);
    }

    private int getIndex(int i) {
        // Only digits, ',' and '%' map into mImgRes; any other character gives an index outside
        // 0..11.
        int c = mDataToDraw[i];
        if (c == '%') {
            c = 11;
        } else if (c == ',') {
            c = 10;
        } else {
            c -= '0';
        }
        return c;
    }

    public void setmIsInTestMode(boolean mIsInTestMode) {
        this.mIsInTestMode = mIsInTestMode;
    }
}
