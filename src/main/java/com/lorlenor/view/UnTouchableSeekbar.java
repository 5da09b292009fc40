/*
 * Keeps a SeekBar's appearance but consumes every touch without passing it to SeekBar, so the user
 * cannot drag it; only code can change its progress.
 */
package com.lorlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class UnTouchableSeekbar extends SeekBar {
    public UnTouchableSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public UnTouchableSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnTouchableSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchableSeekbar(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super claims the event, so SeekBar's own drag handling
        // never runs.
        return true;
    }
}
