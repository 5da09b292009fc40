/**
 * Stand-in for ViewAnimator (com.github.florent37.viewanimator): chains property animations of views with
 * ObjectAnimators. A chain is a list of steps played one after another; the views of one step (animate, then
 * andAnimate) animate together. Short names: a(View...)=animate, c()=cancel.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    static final long DEFAULT_DURATION = 1000L;

    final List<AnimationBuilder.Step> mSteps = new ArrayList<AnimationBuilder.Step>();
    private AnimatorSet mAnimatorSet;

    public static AnimationBuilder animate(View... views) {
        ViewAnimator animator = new ViewAnimator();
        AnimationBuilder.Step step = new AnimationBuilder.Step();
        animator.mSteps.add(step);
        return new AnimationBuilder(animator, step, views);
    }

    /** Short name of {@link #animate(View...)}. */
    public static AnimationBuilder a(View... views) {
        return animate(views);
    }

    ViewAnimator start() {
        List<Animator> sequence = new ArrayList<Animator>();
        for (final AnimationBuilder.Step step : mSteps) {
            Animator stepAnimator = step.build();
            if (stepAnimator != null) {
                sequence.add(stepAnimator);
            }
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(sequence);
        mAnimatorSet.start();
        return this;
    }

    /** Cancels the running animation. */
    public void c() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    static Animator.AnimatorListener listenerFor(final List<AnimationListener.Start> starts,
                                                 final List<AnimationListener.Stop> stops) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimationListener.Start start : starts) {
                    start.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationListener.Stop stop : stops) {
                    stop.onStop();
                }
            }
        };
    }
}
