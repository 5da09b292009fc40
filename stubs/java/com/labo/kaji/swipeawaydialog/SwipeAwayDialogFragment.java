/**
 * Stand-in for SwipeAwayDialog's SwipeAwayDialogFragment (com.labo.kaji.swipeawaydialog): a DialogFragment
 * whose dialog follows a horizontal swipe and is dismissed when swiped far enough (a third of its width or a
 * fling); a shorter swipe puts it back.
 */
package com.labo.kaji.swipeawaydialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

public abstract class SwipeAwayDialogFragment extends DialogFragment {
    private boolean mSwipeable = true;

    public boolean isSwipeable() {
        return mSwipeable;
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        final View content = window.getDecorView();
        final int slop = ViewConfiguration.get(content.getContext()).getScaledTouchSlop();
        final int minFling = ViewConfiguration.get(content.getContext()).getScaledMinimumFlingVelocity() * 8;
        content.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private boolean mSwiping;
            private VelocityTracker mTracker;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mSwipeable) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getRawX();
                        mSwiping = false;
                        mTracker = VelocityTracker.obtain();
                        mTracker.addMovement(event);
                        return false;
                    case MotionEvent.ACTION_MOVE: {
                        if (mTracker != null) {
                            mTracker.addMovement(event);
                        }
                        float dx = event.getRawX() - mDownX;
                        if (!mSwiping && Math.abs(dx) > slop) {
                            mSwiping = true;
                        }
                        if (mSwiping) {
                            v.setTranslationX(dx);
                            v.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, v.getWidth())));
                            return true;
                        }
                        return false;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (!mSwiping) {
                            recycle();
                            return false;
                        }
                        mSwiping = false;
                        float dx = event.getRawX() - mDownX;
                        float velocity = 0;
                        if (mTracker != null) {
                            mTracker.addMovement(event);
                            mTracker.computeCurrentVelocity(1000);
                            velocity = mTracker.getXVelocity();
                        }
                        recycle();
                        boolean away = event.getActionMasked() == MotionEvent.ACTION_UP
                                && (Math.abs(dx) > v.getWidth() / 3f || Math.abs(velocity) > minFling);
                        if (away) {
                            // This stub dismisses the dialog at once where it stands, while the
                            // library first slides it off toward the side it was swiped to and
                            // offers the swipe to an overridable onSwipedAway(boolean) before
                            // dismissing.
                            dismissAllowingStateLoss();
                        } else {
                            v.animate().translationX(0).alpha(1f).setDuration(150).start();
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }

            private void recycle() {
                if (mTracker != null) {
                    mTracker.recycle();
                    mTracker = null;
                }
            }
        });
    }
}
