/*
 * Plays a sequence of images as a countdown, then starts the player's engine. If the image array
 * is null or empty, the engine starts at once. doAnim shows the image at index times and runs its
 * animation; the animation's end increments times and calls doAnim again, so images chain without
 * a timer. Cancelling sets mIsCanceled, which blocks the final dismiss and engine start, and
 * forwards to the player's onBackKeyDown.
 */
package com.lorlenor.kara.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lorlenor.kara.listener.PlayerController;
import com.lorlenor.view.BaseAnimDialog;
import com.ralvora.R;
import com.evtania.util.DataUtil;

import lib.tan8.util.ConfigUtil;

public class CountDownDialog extends BaseAnimDialog {

	private ImageView mIView;
	private int[] mImgResIds = null;
	private int times = 0;
	private PlayerController mPlayer;
	private boolean mIsCanceled = false;
	private ViewAnimator animator;

	public CountDownDialog(Activity context, int[] res, PlayerController player) {
		super(context);
		mImgResIds = res;
		mPlayer = player;
	}

	@Override
	public void onClick(View v) {
	}

	public View genView(Context context, LayoutInflater inflater) {

		mIView = new ImageView(context);
		return mIView;
	}

	public void initView(View view) {
		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	@Override
	public int getStyle() {
		// Each call also turns the background off as a side effect.
		this.setIsShowBg(false);
		return R.style.transparentFrameWindowStyle;
	}

	public int getGravity() {
		return Gravity.CENTER;
	}

    public int getHeight() {
        // Sizes come from config group down_count_size, defaulting to 100 high and 200 wide.
        return ConfigUtil.getInteger("down_count_size", "height_dp", 100);
    }

    @Override
    public int getWidth() {
        return ConfigUtil.getInteger("down_count_size", "width_dp", 200);
    }
        @Override
        public int getAnimStyleResId() {
            return -1;
        }

        @Override
        public DialogInterface.OnShowListener getOnshowListener() {
            return new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    if (DataUtil.isNullOrEmpty(mImgResIds)) {
                        mPlayer.startEngine(false);
                        dialog.dismiss();
                    } else {
                        doAnim();
                    }
                }
            };
        }

        private void doAnim() {
            doAnim(times);
        }

        /**
         * The image shown is picked by the field times; callers pass times itself.
         */
        public void doAnim(int limit) {

            // Runs on every step, including the final one.
            mPlayer.closePauseView();
            // With three images, indexes 0, 1 and 2 are shown; at 3 the dialog closes and the
            // engine starts unless cancelled.
            if (times == mImgResIds.length) {
                if (mIsCanceled == false) {
                    dialog.dismiss();
                    mPlayer.startEngine(false);
                }
            } else {

                mIView.setImageDrawable(mContext.getResources().getDrawable(mImgResIds[times]));
                // 动画入场
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAni = new AlphaAnimation(0.5f, 1.0f);
                alphaAni.setDuration(280);
                animationSet.addAnimation(alphaAni);

                ScaleAnimation scaleAni = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAni.setDuration(280);
                animationSet.addAnimation(scaleAni);

                // 动画退场
                AlphaAnimation alphaAni2 = new AlphaAnimation(1.0f, 0.0f);
                // Offset so the exit fade begins after the entry fade and scale.
                alphaAni2.setStartOffset(280);
                alphaAni2.setDuration(50);
                animationSet.addAnimation(alphaAni2);

                // The image does not keep the final transformed state after the animation.
                animationSet.setFillAfter(false);
                animationSet.setStartOffset(0);
                animationSet.setDuration(330);

                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hides the image before the next step so nothing shows between frames.
                        mIView.setVisibility(View.INVISIBLE);
                        times++;
                        doAnim(times);
                    }
                });

                mIView.startAnimation(animationSet);

            }
        }

	@Override
	public DialogInterface.OnCancelListener getDismissListener() {
		return new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Read when the chain reaches its end; an animation already running still
				// finishes.
				mIsCanceled = true;
				if (animator != null)
					animator.c();
				if (mPlayer != null) {
					mPlayer.onBackKeyDown(0);
				}
			}
		};
	}
}
