package com.evtania.chordgame.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts by itself from a start value to an end value once the view is shown, e.g.
 * the score of a level counting up from 0. Mode.UP counts upwards, Mode.DOWN downwards; the values
 * are ordered to match.
 */
public class AutoScrollTextView extends TextView {

    /**
     * Time per step, and the most the whole count may take.
     */
    private static final long STEP_DURATION = 60;
    private static final long MAX_DURATION = 2000;

    public enum Mode {
        UP, DOWN
    }

    /**
     * Told when the count starts, at each value, and when it ends.
     */
    public interface OnUpdateListener {
        void onScrollStart();

        void onUpdate(int value);

        void onScrollEnd();
    }

    /**
     * OnUpdateListener whose callbacks do nothing unless overridden.
     */
    public static class SimpleOnUpdateListener implements OnUpdateListener {
        @Override
        public void onScrollStart() {
        }

        @Override
        public void onUpdate(int value) {
        }

        @Override
        public void onScrollEnd() {
        }
    }

    private Mode mode = Mode.UP;
    private int startValue;
    private int endValue;
    private OnUpdateListener onUpdateListener;
    private ValueAnimator animator;
    private boolean started;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
        if (!started) {
            setText(String.valueOf(startValue));
        }
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Counts once, after the first layout of the shown view.
        if (!started) {
            post(new Runnable() {
                @Override
                public void run() {
                    startScroll();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts the count. The first value shown is the lower one for UP and the higher one for
     * DOWN.
     */
    public void startScroll() {
        if (started) {
            return;
        }
        started = true;
        final int from = mode == Mode.UP ? Math.min(startValue, endValue) : Math.max(startValue, endValue);
        final int to = mode == Mode.UP ? Math.max(startValue, endValue) : Math.min(startValue, endValue);
        setText(String.valueOf(from));
        if (onUpdateListener != null) {
            onUpdateListener.onScrollStart();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(Math.min(MAX_DURATION, Math.abs(to - from) * STEP_DURATION));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int last = from;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (value != last) {
                    last = value;
                    setText(String.valueOf(value));
                    if (onUpdateListener != null) {
                        onUpdateListener.onUpdate(value);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(String.valueOf(to));
                if (onUpdateListener != null) {
                    onUpdateListener.onScrollEnd();
                }
            }
        });
        animator.start();
    }
}
