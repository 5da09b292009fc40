/**
 * Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37.viewanimator): the properties to animate
 * on a group of views. Short names: b(float...)=translationY, c(float...)=translationX, d(float...)=alpha,
 * g(float...)=scale, a(long)=duration of the step, c()=decelerate, a(View...)=andAnimate (same step),
 * b(View...)=thenAnimate (next step), b() and d()=start. onStart/onStop run when this builder's step starts
 * and ends.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    /** The builders that play together, with their shared duration and interpolator. */
    static final class Step {
        final List<AnimationBuilder> builders = new ArrayList<AnimationBuilder>();
        long duration = ViewAnimator.DEFAULT_DURATION;
        Interpolator interpolator;

        Animator build() {
            List<Animator> together = new ArrayList<Animator>();
            List<AnimationListener.Start> starts = new ArrayList<AnimationListener.Start>();
            List<AnimationListener.Stop> stops = new ArrayList<AnimationListener.Stop>();
            for (AnimationBuilder builder : builders) {
                together.addAll(builder.mAnimators);
                starts.addAll(builder.mStarts);
                stops.addAll(builder.mStops);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(together);
            set.setDuration(duration);
            if (interpolator != null) {
                set.setInterpolator(interpolator);
            }
            set.addListener(ViewAnimator.listenerFor(starts, stops));
            return set;
        }
    }

    private final ViewAnimator mViewAnimator;
    private final Step mStep;
    private final View[] mViews;
    private final List<Animator> mAnimators = new ArrayList<Animator>();
    private final List<AnimationListener.Start> mStarts = new ArrayList<AnimationListener.Start>();
    private final List<AnimationListener.Stop> mStops = new ArrayList<AnimationListener.Stop>();

    AnimationBuilder(ViewAnimator viewAnimator, Step step, View... views) {
        mViewAnimator = viewAnimator;
        mStep = step;
        mViews = views;
        step.builders.add(this);
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : mViews) {
            if (view != null) {
                mAnimators.add(ObjectAnimator.ofFloat(view, name, values));
            }
        }
        return this;
    }

    /** translationY. */
    public AnimationBuilder b(float... values) {
        return property("translationY", values);
    }

    /** translationX. */
    public AnimationBuilder c(float... values) {
        return property("translationX", values);
    }

    /** alpha. */
    public AnimationBuilder d(float... values) {
        return property("alpha", values);
    }

    /** scale (X and Y). */
    public AnimationBuilder g(float... values) {
        property("scaleX", values);
        return property("scaleY", values);
    }

    /** Duration of this step. */
    public AnimationBuilder a(long duration) {
        mStep.duration = duration;
        return this;
    }

    /** Decelerates this step. */
    public AnimationBuilder c() {
        mStep.interpolator = new DecelerateInterpolator();
        return this;
    }

    /** andAnimate: these views animate together with this step. */
    public AnimationBuilder a(View... views) {
        return new AnimationBuilder(mViewAnimator, mStep, views);
    }

    /** thenAnimate: these views animate after this step. */
    public AnimationBuilder b(View... views) {
        Step next = new Step();
        mViewAnimator.mSteps.add(next);
        return new AnimationBuilder(mViewAnimator, next, views);
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        mStarts.add(listener);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        mStops.add(listener);
        return this;
    }

    /** Starts the whole chain. */
    public ViewAnimator b() {
        return mViewAnimator.start();
    }

    /** Starts the whole chain. */
    public ViewAnimator d() {
        return mViewAnimator.start();
    }
}
