/*
 * Shows a number counting down in a TextView, plays the fade animation on each tick and notifies a
 * listener when the count runs out. All ticks are posted up front on one Handler, so stopCountDown
 * must remove them to halt the sequence.
 */
package com.evtania.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class CountDownAnimation {

	private int totalCount;
	private int remainingCount;
	private TextView textView;
	private Handler handler = new Handler();
	private Animation animation;
	private CountDownListener countDownListener;

	public CountDownAnimation(TextView textView, int count, int duration) {
		this.textView = textView;
		this.totalCount = count;
		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
	}

	public void startCountDown(int delayMillis) {
		handler.removeCallbacks(tickRunnable);
		textView.setText("" + totalCount);
		textView.setVisibility(View.VISIBLE);

		remainingCount = totalCount;

		// One immediate tick plus totalCount delayed ones. With a count of 3 and 1000 ms, the view
		// shows 3 at once, 2 at 1 s and 1 at 2 s, then hides and notifies the listener at 3 s.
		handler.post(tickRunnable);

		int multi = 0;
		while (++multi <= totalCount) {
			handler.postDelayed(tickRunnable, multi * delayMillis);
		}
	}

	public void stopCountDown() {
		handler.removeCallbacks(tickRunnable);
		textView.setText("");
		textView.setVisibility(View.GONE);
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
		if (this.animation.getDuration() == 0) {
			this.animation.setDuration(1000);
		}
	}

	public void setCountDownListener(CountDownListener countDownListener) {
		this.countDownListener = countDownListener;
	}

	private final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if (remainingCount > 0) {
				textView.setText("" + remainingCount);
				textView.startAnimation(animation);
				remainingCount--;

			} else {
				textView.setVisibility(View.GONE);
				if (countDownListener != null) {
					countDownListener.onCountDownEnd(CountDownAnimation.this);
				}
			}
		}
	};

	public interface CountDownListener {
		void onCountDownEnd(CountDownAnimation animation);
	}

}
