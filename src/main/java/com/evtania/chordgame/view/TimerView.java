/*
 * Shows the game countdown and reacts to CountDownTimer callbacks: timeChange writes the seconds,
 * timeAlter recolors the text, queues the alert sound and starts blinking, and timeUp stops
 * blinking, plays the time-up sound and shows the activity's time-up view. The activity steers it
 * through resetTimer, pauseTimer, resumeTimer and freezeTimer. Blinking is a chain of posted
 * runnables, each posting the next, gated by the animating flag.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.chordgame.activity.GameMainActivity;
import lib.tan8.util.CountDownTimer;
import com.evtania.chordgame.utils.GameSoundPlayer;

import java.text.DecimalFormat;

public class TimerView extends FrameLayout implements CountDownTimer.CountDownListener {

	private Context context;
	private CountDownTimer countDownTimer;
	private TextView timeText;
	private ImageView timeImage;
	/**
	 * Written only by startBlinking and stopBlinking; blink checks it before posting each next
	 * step.
	 */
	boolean animating = false;

	public TimerView(Context context) {
		super(context);
		init();
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		context = getContext();

		// 初始化CountDownTimer
		// The limits are static and shared with the piano tools' timer (750 ticks of 20 ms), so the
		// game sets its own: 500 ticks of 0.1 s, the alert at 5 s left.
		countDownTimer = new CountDownTimer(500, 50, 100);
		countDownTimer.setCountDownListener(this);

		// 读取布局
		inflate(context, R.layout.bg, this);
		timeText = (TextView) findViewById(R.id.gE);
		timeImage = (ImageView) findViewById(R.id.ap);
		// Sets the time-up view from the timer state as soon as the view is built.
		showTimeUp(!countDownTimer.starting());
	}

	public void pauseTimer() {
		countDownTimer.pause();
		showTimeUp(false);
	}

	public void resumeTimer() {
		countDownTimer.doContinue();
		showTimeUp(false);
	}

	public void resetTimer() {
		showTimeUp(false);
		countDownTimer.start();
		// Restores the base text color, replacing the colors set by timeAlter or freezeTimer.
		timeText.setTextColor(this.getResources().getColor(R.color.s));
	}

	// 时间用完
	@Override
	public void timeUp() {
		try {

			stopBlinking();
			GameSoundPlayer.getInstance().play(GameSoundPlayer.SoundRes.TimeUp);
			showTimeUp(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void timeAlter() {
		// The alert sound starts one second after the alert time; freezeTimer pauses it only if it is
		// already playing at that moment.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GameSoundPlayer.getInstance().play(GameSoundPlayer.SoundRes.TimeAlter);
			}
		}, 1000);
		
		startBlinking();
		timeText.setTextColor(this.getResources().getColor(R.color.q));
	}

	// tick以0.1秒为单位显示
	@Override
	public void timeChange(int tick) {
		// Ticks are tenths of a second: tick 37 shows 3.7 and tick 500 shows 50.0.
		String str = new DecimalFormat("0.0").format((float) tick / 10);
		timeText.setText(str);
	}

	/**
	 * 停止闪烁并增加时间
	 */
	public void freezeTimer() {
		stopBlinking();
		if (GameSoundPlayer.getInstance().isTimeAlterPlaying()) {
			GameSoundPlayer.getInstance().pause();
		}
		// Fifty ticks of 0.1 s, that is five seconds.
		countDownTimer.addTime(5 * 10);
		timeText.setTextColor(this.getResources().getColor(R.color.y));
	}

	/**
	 * Casts the view's context, so the view must live in a GameMainActivity or this throws
	 * ClassCastException.
	 */
	private void showTimeUp(boolean show) {
		((GameMainActivity) context).showTimeUpView(show);
	}

	/**
	 * 闪烁
	 */
	private void startBlinking() {
		animating = true;
		blink(0);
	}
	
	private void stopBlinking() {
		// A step already posted still plays one more animation; its call to blink then returns at
		// once.
		animating = false;
	}

	private void blink(final int step) {
		if (!animating) {
			return;
		}
		
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// Even steps grow from 0.5 to 1 and odd steps shrink back, each scaled about the
				// image center over 500 ms.
				float start = (step % 2) > 0 ? 1f : 0.5f;
				float end = (step % 2) > 0 ? 0.5f : 1f;
				
				ScaleAnimation animation = new ScaleAnimation(start, end, start, end,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(500);
				timeImage.startAnimation(animation);

				blink(step + 1);
			}
		}, 500);
	}
}
