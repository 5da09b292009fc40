/**
 * Stand-in for the nineoldandroids-style ViewPropertyAnimator the app calls through AndroidViewAnimations:
 * a(View) wraps {@link View#animate()}; a(float)=translationX, b(float)=alpha, a(long)=setDuration,
 * a(AnimatorListener)=setListener.
 */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.view.View;

public final class ViewPropertyAnimator {
    private final android.view.ViewPropertyAnimator mAnimator;

    private ViewPropertyAnimator(View view) {
        mAnimator = view.animate();
    }

    /**
     * Gives a new wrapper on each call, unlike nineoldandroids, which caches one wrapper per view.
     */
    public static ViewPropertyAnimator a(View view) {
        return new ViewPropertyAnimator(view);
    }

    public ViewPropertyAnimator a(float translationX) {
        mAnimator.translationX(translationX);
        return this;
    }

    public ViewPropertyAnimator b(float alpha) {
        mAnimator.alpha(alpha);
        return this;
    }

    public ViewPropertyAnimator a(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimator a(Animator.AnimatorListener listener) {
        mAnimator.setListener(listener);
        return this;
    }
}
