package com.evtania.chordgame.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Animation listener whose callbacks do nothing unless overridden, plus the two animations the
 * game uses with it: a fade-in (buildAnimation) and a pop-in of a view (applyTo). Either one
 * reports to this listener.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    private static final long POP_DURATION = 400;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * A fade from transparent to opaque, reporting to this listener. The caller sets the duration
     * and starts it on a view.
     */
    public Animation buildAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setAnimationListener(this);
        return animation;
    }

    /**
     * Sets a pop-in on the view: it grows from nothing about its centre, a little past full size,
     * and settles. Call start() on the result to run it.
     */
    public Animation applyTo(View view) {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(POP_DURATION);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setAnimationListener(this);
        view.setAnimation(animation);
        view.invalidate();
        return animation;
    }
}
