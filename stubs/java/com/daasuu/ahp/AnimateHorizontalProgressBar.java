/**
 * Stand-in for AnimateHorizontalProgressBar (com.daasuu.ahp): a horizontal ProgressBar whose progress moves to
 * a new value with an animation. Short names: a(long)=setAnimDuration, a(int)=setProgressWithAnim.
 */
package com.daasuu.ahp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

public class AnimateHorizontalProgressBar extends ProgressBar {
    private long mAnimDuration = 1000L;
    private ObjectAnimator mAnimator;

    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        // Unlike the library, this stub ignores the custom color attributes in attrs and uses only
        // the platform horizontal style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }

    /** setAnimDuration. */
    public void a(long duration) {
        mAnimDuration = duration;
    }

    /** setProgressWithAnim. */
    public void a(int progress) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        mAnimator.setDuration(mAnimDuration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
    }
}
