/*
 * Variant of GaoYinStaffView that shows the bass clef image and moves the inherited key-signature
 * view after the parent's layout has run.
 */
package com.evtania.pianotools.ui.view.staff;

import android.content.Context;
import android.util.AttributeSet;

public class DiyinStaffView extends GaoYinStaffView {

    public DiyinStaffView(Context context, Staff.Type type) {
        super(context, type);
    }

    public DiyinStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiyinStaffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The parent lays out first; the key signature position set below then replaces the
        // parent's.
        super.onLayout(changed, left, top, right, bottom);
        int height, width;
        try {
            width = Math.abs(left - right);
            height = Math.abs(top - bottom);
            // Spans one tenth to one third of the width from a third of the height; for height 300
            // the top is 100 and the bottom is 90 plus the view's measured height.
            sharpFlatView.layout(width / 10, height / 3, width / 3,
                    height / 3 - height / 30
                            + sharpFlatView.getMeasuredHeight());

        } catch (Exception e) {

        }
    }

    @Override
    public void addClefView() {
        super.addClefView();
        // Set after the parent's method runs, so this image is the one that stays.
        clefView.setImageResource(Staff.Resourse.bassClefImageRes);// 低音谱号

    }


}
