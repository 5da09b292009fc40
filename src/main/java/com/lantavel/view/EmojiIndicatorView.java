package com.lantavel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the emoji pages: one dot per page of the set now shown, the current page's
 * dot highlighted.
 */
public class EmojiIndicatorView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#cccccc");
    private static final int COLOR_SELECTED = Color.parseColor("#888888");

    /** Most dots any set needs, given by {@link #init(int)}. */
    private int maxCount;
    /** Dots shown for the current set. */
    private int count;
    private int selected;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotSpacing = 10 * density;
    }

    /**
     * Sets the most pages a set has and selects the first dot.
     */
    public void init(int count) {
        this.maxCount = Math.max(count, 0);
        this.count = this.maxCount;
        this.selected = 0;
        invalidate();
    }

    /**
     * Shows as many dots as the current set has pages (at most the count given to init).
     */
    public void setIndicatorCount(int count) {
        int limit = maxCount > 0 ? Math.min(count, maxCount) : count;
        this.count = Math.max(limit, 0);
        if (selected >= this.count) {
            selected = Math.max(this.count - 1, 0);
        }
        invalidate();
    }

    /** Selects the dot of the given page. */
    public void playTo(int position) {
        if (position < 0 || position >= count) {
            return;
        }
        selected = position;
        invalidate();
    }

    /** Moves the selection from one page of the set to another. */
    public void playBy(int startPosition, int nextPosition) {
        playTo(nextPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (Math.max(maxCount, 1) * dotSpacing + getPaddingLeft() + getPaddingRight());
        int wantedHeight = (int) (dotRadius * 4 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float rowWidth = (count - 1) * dotSpacing;
        float startX = (getWidth() - rowWidth) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(startX + i * dotSpacing, y, dotRadius, paint);
        }
    }
}
