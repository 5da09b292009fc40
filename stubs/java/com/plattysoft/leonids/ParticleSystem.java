/**
 * Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids): a one-shot burst of particles (ImageViews of
 * the drawable) thrown from the centre of an emitter view in random directions with a random speed and scale,
 * fading out over their time to live, then removed. Short names: a(min, max)=setSpeedRange (dp per ms),
 * b(min, max)=setScaleRange, a(ViewGroup)=setParentViewGroup, a(View, count)=oneShot.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    private final Activity mActivity;
    private final int mMaxParticles;
    private final int mDrawableRes;
    private final long mTimeToLive;
    private final Random mRandom = new Random();
    private ViewGroup mParent;
    private float mSpeedMin;
    private float mSpeedMax;
    private float mScaleMin = 1f;
    private float mScaleMax = 1f;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawableRes = drawableRes;
        mTimeToLive = timeToLive;
        mParent = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** setSpeedRange, in dp per millisecond. */
    public ParticleSystem a(float speedMin, float speedMax) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        return this;
    }

    /** setScaleRange. */
    public ParticleSystem b(float scaleMin, float scaleMax) {
        mScaleMin = scaleMin;
        mScaleMax = scaleMax;
        return this;
    }

    /** setParentViewGroup: the group the particles are drawn in. */
    public ParticleSystem a(ViewGroup parent) {
        mParent = parent;
        return this;
    }

    /** oneShot: throws {@code count} particles (at most the system's maximum) from the emitter's centre. */
    public void a(View emitter, int count) {
        if (mParent == null || emitter == null) {
            return;
        }
        int[] emitterPos = new int[2];
        int[] parentPos = new int[2];
        emitter.getLocationInWindow(emitterPos);
        mParent.getLocationInWindow(parentPos);
        float cx = emitterPos[0] - parentPos[0] + emitter.getWidth() / 2f;
        float cy = emitterPos[1] - parentPos[1] + emitter.getHeight() / 2f;
        float density = mActivity.getResources().getDisplayMetrics().density;
        int n = Math.min(count, mMaxParticles);
        for (int i = 0; i < n; i++) {
            final ImageView particle = new ImageView(mActivity);
            particle.setImageResource(mDrawableRes);
            mParent.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            particle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            particle.setX(cx - particle.getMeasuredWidth() / 2f);
            particle.setY(cy - particle.getMeasuredHeight() / 2f);
            float scale = mScaleMin + mRandom.nextFloat() * (mScaleMax - mScaleMin);
            particle.setScaleX(scale);
            particle.setScaleY(scale);
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            float speed = (mSpeedMin + mRandom.nextFloat() * (mSpeedMax - mSpeedMin)) * density;
            float distance = speed * mTimeToLive;
            particle.animate()
                    .translationXBy((float) (Math.cos(angle) * distance))
                    .translationYBy((float) (Math.sin(angle) * distance))
                    .alpha(0f)
                    .setDuration(mTimeToLive)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup parent = (ViewGroup) particle.getParent();
                            if (parent != null) {
                                parent.removeView(particle);
                            }
                        }
                    })
                    .start();
        }
    }
}
