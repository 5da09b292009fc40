/*
 * Shows a countdown as a progress bar with a text label, driven by the CountDownTimer callbacks
 * this view implements. start refills the bar and starts the timer, timeChange updates the bar and
 * a counter text on each tick, and timeUp posts "TimerView" on the EventBus under "TIME_UP". Taps
 * while the timer runs shorten the remaining time and briefly show a floating label above the
 * bar's current progress.
 */
package com.evtania.pianotools.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.evtania.pianotools.R;
import com.evtania.util.WindowSize;

import lib.tan8.util.CountDownTimer;

import org.simple.eventbus.EventBus;

public class TimerView extends LinearLayout implements CountDownTimer.CountDownListener {
	@NonNull
	private AnimateHorizontalProgressBar progressBar;
	@NonNull
	private TextView countText;
	private CountDownTimer countDownTimer;
	@NonNull
	private TextView floatText;

	public TimerView(Context context) {
		super(context);
		setup();
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup();
	}

	public void setup() {
		View.inflate(getContext(), R.layout.p, this);
		findViews();
		// Stopped right away so nothing counts until start is called.
		countDownTimer = new CountDownTimer(750, 250, 20);
		countDownTimer.setCountDownListener(this);
		countDownTimer.stop();
		progressBar.a((long) countDownTimer.getUnit());
		// The bar's maximum matches the timer's maximum, so progress and time share one scale.
		progressBar.setMax(countDownTimer.getMaxTime());
	}

	private void findViews() {
		progressBar = (AnimateHorizontalProgressBar) findViewById(R.id.Q);
		countText = (TextView) findViewById(R.id.R);
		floatText = (TextView) findViewById(R.id.E);

	}

	public void start() {
		countText.setText("");
		countText.setTextColor(getResources().getColor(R.color.h));
		// The bar is refilled before the timer starts so the count begins from full.
		progressBar.setProgress(progressBar.getMax());
		countDownTimer.start();
	}

	public void showStopState() {
		pause();
		countText.setTextColor(getResources().getColor(R.color.a));
		countText.setText(R.string.j);
	}

	public void pause() {
		countDownTimer.pause();
	}

	public void resume() {
		countDownTimer.doContinue();
	}

	@Override
	public void timeUp() {
		countText.setText(R.string.x);
		EventBus.getDefault().post(TimerView.this.getClass().getSimpleName(), "TIME_UP");
	}

	@Override
	public void timeAlter() {
	}

	@Override
	public void timeChange(int time) {
		if (time <= countDownTimer.getAlterTime() && time > 0) {
			// Only multiples of 50 at or below the alter time show a number, the time divided by
			// 50; for example 150 shows "3".
			if (time % 50 == 0) {
				countText.setText(String.valueOf(time / 50));
			}
		}

		progressBar.a(time);
	}

	public boolean isRunning() {
		// False when no timer exists as well as when it is not started.
		return countDownTimer != null && countDownTimer.starting();

	}

	public void reduceTime() {
		countDownTimer.reduceTime(750);
	}
	
	public void onTap(){
		// Taps are ignored unless the timer is running.
		if(isRunning()){
			showFloatText();
			countDownTimer.reduceTime(100);
		}			
	}

	private void showFloatText() {
		floatText.setVisibility(VISIBLE);
		LinearLayout.LayoutParams params = (LayoutParams) floatText.getLayoutParams();
		// The margin is the progress's share of the width. With a width of 1080 and a max of 750,
		// progress 500 gives a 720 px margin.
		params.leftMargin=WindowSize.getWidth() * progressBar.getProgress() / progressBar.getMax();
		floatText.setLayoutParams(params);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Hidden one second after each tap that showed it.
				floatText.setVisibility(INVISIBLE);

			}
		}, 1000);
	}



}
