/*
 * Lets a view be swiped sideways and, past a distance or fling threshold, reported to a callback.
 * onTouch captures the view and its width on first use and starts a VelocityTracker on
 * ACTION_DOWN. Once the slop is passed, it hands the drag offset to ViewHelper on ACTION_MOVE, and
 * on ACTION_UP it chooses between dismissal and snap-back. velocityTracker also marks an active
 * gesture: MOVE and UP do nothing while it is null.
 */
package com.evtania.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.ViewHelper;
import com.daimajia.androidanimations.library.ViewPropertyAnimator;

/**
 * A {@link View.OnTouchListener} that makes a view dismissable by swiping it sideways.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    /**
     * Horizontal distance in pixels that a move must exceed before the gesture counts as a swipe.
     */
    private int touchSlop;
    /**
     * Fling speed bounds in pixels per second, the unit that computeCurrentVelocity(1000)
     * produces.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Duration in milliseconds for both the release animation and the height animation.
     */
    private long animationDuration;

    // Fixed properties
    private View view;
    private OnDismissCallback callback;
    private int viewWidth;

    // Transient properties
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private Object token;
    private float translationX;

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about a successful dismissal of the view.
     */
    public interface OnDismissCallback {
        /**
         * Called once the view is dismissed.
         *
         * @param view  The originating {@link View} to be dismissed.
         * @param token The optional token passed along with the view.
         */
        void onDismiss(View view, Object token);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.view == null) {
            this.view = view;
        }
        // getWidth() is 0 before layout, so the width is read again on each event until it is at
        // least 2.
        if (viewWidth < 2) {
            viewWidth = this.view.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getRawX();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);
                // The down event is also forwarded so that the view's own touch handling starts
                // normally; a swipe cancels it later.
                view.onTouchEvent(motionEvent);
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // viewWidth / 2 is integer division: at a width of 400, a drag of -250 passes 200
                // and dismisses to the left. Otherwise a fling counts only if its horizontal speed
                // lies within the bounds and exceeds the vertical speed, and the sign of its
                // velocity picks the side.
                if (Math.abs(deltaX) > viewWidth / 2) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity && velocityY < velocityX) {
                    dismiss = true;
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // On dismissal, the ViewPropertyAnimator chain receives ±viewWidth and 0f, and
                // finishDismiss runs from its end listener. On cancel, it receives 0f and 1f with
                // no listener.
                if (dismiss) {


                    // dismiss
                    ViewPropertyAnimator.a(this.view)
                            .a(dismissRight ? (float) viewWidth : -viewWidth)
                            .b(0f)
                            .a(animationDuration)
                            .a(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    finishDismiss();
                                }
                            });


                } else {

                    // cancel
                    ViewPropertyAnimator.a(this.view)
                            .a(0f)
                            .b(1f)
                            .a(animationDuration)
                            .a((Animator.AnimatorListener) null);
                }
                // Clearing the tracker ends the gesture, so stray MOVE or UP events before the
                // next DOWN are ignored.
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                if (Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The copy keeps the pointer index in its action bits, and this cancel is sent
                    // again on every move past the slop.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                }

                if (swiping) {
                    translationX = deltaX;
                    ViewHelper.i(this.view, deltaX);
                    // The second ViewHelper call gets 1 - 2|deltaX| / viewWidth, clamped to [0,
                    // 1]: at a width of 400, a drag of 100 gives 0.5, and a drag of 200 or more
                    // gives 0.
                    ViewHelper.a(this.view, Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));

                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void finishDismiss() {
        // Shrink the view's height, then notify the callback and restore the view.

        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();

        // Heights run from the current height down to 1, and the update listener applies each one
        // through the shared layout params.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismiss runs while the view is still at a height of 1 pixel; only afterwards
                // are the ViewHelper values and the original height put back, so a view that is
                // reused shows at full size.
                callback.onDismiss(view, token);
                // Reset view presentation
                ViewHelper.a(view, 1f);
                ViewHelper.i(view, 0f);
                lp.height = originalHeight;
                view.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                lp.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });

        animator.start();
    }
}
