/**
 * Stand-in for AndroidViewAnimations' YoYo (com.daimajia.androidanimations): plays a {@link Techniques} effect
 * on a view with an ObjectAnimator, calling the start and end callbacks. Short names: a(Techniques)=with,
 * a(long)=duration, a(AnimatorCallback)=onStart, b(AnimatorCallback)=onEnd, a(View)=playOn.
 */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class YoYo {
    private static final long DEFAULT_DURATION = 1000L;

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    /** Short name of {@link #with(Techniques)}. */
    public static AnimationComposer a(Techniques technique) {
        return with(technique);
    }

    public static final class AnimationComposer {
        private final Techniques mTechnique;
        private long mDuration = DEFAULT_DURATION;
        private AnimatorCallback mOnStart;
        private AnimatorCallback mOnEnd;

        AnimationComposer(Techniques technique) {
            mTechnique = technique;
        }

        public AnimationComposer duration(long duration) {
            mDuration = duration;
            return this;
        }

        /** Short name of {@link #duration(long)}. */
        public AnimationComposer a(long duration) {
            return duration(duration);
        }

        /** Called when the animation starts (onStart). */
        public AnimationComposer a(AnimatorCallback callback) {
            mOnStart = callback;
            return this;
        }

        /** Called when the animation ends (onEnd). */
        public AnimationComposer b(AnimatorCallback callback) {
            mOnEnd = callback;
            return this;
        }

        public void playOn(View view) {
            Animator animator = mTechnique.animatorFor(view);
            animator.setDuration(mDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mOnStart != null) {
                        mOnStart.call(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnEnd != null) {
                        mOnEnd.call(animation);
                    }
                }
            });
            animator.start();
        }

        /** Short name of {@link #playOn(View)}. */
        public void a(View view) {
            playOn(view);
        }
    }
}
