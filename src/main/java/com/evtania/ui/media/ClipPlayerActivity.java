/*
 * Plays a video from a path passed in by start, with a play/pause button, a seek bar and touch
 * gestures. initData reads the path and any saved position, and initWidget measures the screen,
 * records the current brightness and calls initVideo. The seek, volume and brightness methods each
 * take a drag distance and scale it by screenWidth or screenHeight. onPause puts the recorded
 * brightness back, and onConfigurationChanged refreshes the screen size after rotation.
 */
package com.evtania.ui.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtania.R;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.ActivityUtil;
import com.evtania.util.LogUtil;
import com.evtania.view.BrightnessUtil;
import com.evtania.view.FullScreenVideoView;
import com.evtania.view.VolumeIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lib.tan8.util.ScreenTools;

public class ClipPlayerActivity extends BSActivity implements
		View.OnClickListener {

	FullScreenVideoView videoView;
	ImageView playButton;
	TextView currentTimeText;
	TextView totalTimeText;
	SeekBar seekBar;
	private View gestureLeftView;
	private View gestureRightView;
	private AudioManager audioManager;
	private VolumeIndicator volumeIndicator;
	float touchStartX, touchStartY;
	int lastTouchX;
	/**
	 * threshold is 18 dp converted to pixels in initWidget.
	 */
	int touchSlop, threshold;
	/**
	 * Holds a position in milliseconds restored from saved state; it stays 0 when there is none.
	 */
	int savedProgress;
	private String videoPath;
	float screenWidth;
	private float screenHeight;
	private int originalBrightness;
	@SuppressLint("HandlerLeak")
	Handler controlHandler =  new ControlHandler(this);
	long lastTapTime = 0;
	long previousTapTime = 0;
	boolean firstLoad = true;

	private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(
			this);

	private View.OnTouchListener touchListener = new VideoTouchListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape the ScreenTools width and height readings are assigned crosswise.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenHeight = ScreenTools.getWidthInPx(this);
			screenWidth = ScreenTools.getHeightInPx(this);
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = ScreenTools.getWidthInPx(this);
			screenHeight = ScreenTools.getHeightInPx(this);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restores the brightness captured in initWidget whenever the activity leaves the
		// foreground.
		BrightnessUtil.setBrightness(this, originalBrightness);
	}

	final void seekBackward(float deltaX) {
		int currentPositon = videoView.getCurrentPosition();
		// The drag is scaled to the duration: a 270 px drag on a 1080 px wide screen in a 120000
		// ms video moves 30000 ms. The seek bar takes percent, so 60000 of 120000 gives 50.
		int seekDistance = (int) (deltaX / screenWidth
				* videoView.getDuration());
		currentPositon -= seekDistance;
		videoView.seekTo(currentPositon);
		seekBar.setProgress(currentPositon * 100 / videoView.getDuration());
		currentTimeText.setText(formatTime(currentPositon));
	}


	final void seekForward(float deltaX) {
		int currentPositon = videoView.getCurrentPosition();
		// Works the same way as seekBackward but adds the distance.
		int seekDistance = (int) (deltaX / screenWidth
				* videoView.getDuration());
		currentPositon += seekDistance;
		videoView.seekTo(currentPositon);
		seekBar.setProgress(currentPositon * 100 / videoView.getDuration());
		currentTimeText.setText(formatTime(currentPositon));
	}

	final void decreaseVolume(float deltaY) {
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The change is three times the drag's share of the height, in volume steps. With a
		// maximum of 15 and a 1920 px screen, a 320 px drag gives (int)(320/1920*15*3) = 7. The
		// result never goes below 0.
		int changeValue = (int) (deltaY / screenHeight * maxVolume * 3);
		if (currentVolume - changeValue < 0) {
			currentVolume = 0;
		} else {
			currentVolume -= changeValue;

		}
		// Flag 0 shows no system volume panel, and the indicator gets the level as a percent.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		int progress = currentVolume * 100 / maxVolume;
		volumeIndicator.setProgress(progress);
	}

	final void increaseVolume(float deltaY) {
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Mirrors decreaseVolume, capped at maxVolume instead of 0.
		int changeValue = (int) (deltaY / screenHeight * maxVolume * 3);
		if (currentVolume + changeValue > maxVolume) {
			currentVolume = maxVolume;
		} else {
			currentVolume += changeValue;

		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		int progress = currentVolume * 100 / maxVolume;
		volumeIndicator.setProgress(progress);
	}

	final void decreaseBrightness(float deltaY) {
		// A 640 px drag on a 1920 px screen gives (int)(640/1920*255*3) = 255, the whole 0–255
		// scale. The sum is passed to BrightnessUtil as is.
		int changeValue = (int) (deltaY / screenHeight * 255 * 3);
		BrightnessUtil.setBrightness(
				this,
				BrightnessUtil.getBrightness(this) - changeValue);
	}

	final void increaseBrightness(float deltaY) {
		int changeValue = (int) (deltaY / screenHeight * 255 * 3);
		BrightnessUtil.setBrightness(
				this,
				BrightnessUtil.getBrightness(this) + changeValue);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controlHandler.removeMessages(ControlHandler.MSG_PROGRESS);
		// With a null token this removes every pending message and runnable on the handler.
		controlHandler.removeCallbacksAndMessages(null);

	}

	private void initVideo() {
		LogUtil.d(tag,videoPath);
		videoView.setVideoPath(videoPath);
		videoView.requestFocus();
		// The listeners are set after setVideoPath, which is fine because preparation is
		// asynchronous and VideoView forwards the prepared and completion events to whatever
		// listeners are set at that time.
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(touchListener);

	}

	@SuppressLint("SimpleDateFormat")
	final String formatTime(long time) {
		// A length, not a time of day: formatted in UTC, so that a zone offset of half an hour
		// doesn't show in the minutes.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// mm:ss wraps after an hour: 3725000 ms shows 02:05.
		return format.format(new Date(time));
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_clip_player);
	}

	@Override
	public void initData() {
		videoPath = getIntent().getStringExtra("videoPath");
		if (savedBundle != null) {
			// Present only when the activity is recreated from saved state.
			savedProgress = savedBundle.getInt("video_progress", 0);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (seekBar != null) {
			// Converts the percent back to milliseconds, so 50 of 120000 ms saves 60000. Precision
			// is 1% of the duration.
			outState.putInt("video_progress", seekBar.getProgress()
					* videoView.getDuration() / 100);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initWidget() {
		volumeIndicator = new VolumeIndicator(this);
		videoView = (FullScreenVideoView) findViewById(R.id.clip_player_video_view);
		currentTimeText = (TextView) findViewById(R.id.clip_player_current_time_text);
		totalTimeText = (TextView) findViewById(R.id.clip_player_total_time_text);
		playButton = (ImageView) findViewById(R.id.clip_player_play_button);
		seekBar = (SeekBar) findViewById(R.id.clip_player_seek_bar);
		gestureLeftView = findViewById(R.id.clip_player_gesture_left_view);
		gestureRightView = findViewById(R.id.clip_player_gesture_right_view);
		audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
		screenWidth = ScreenTools.getWidthInPx(this);
		screenHeight = ScreenTools.getHeightInPx(this);
		threshold = ScreenTools.dip2px(this, 18);
		// Captured before any gesture can change it, so onPause can restore it.
		originalBrightness = BrightnessUtil.getBrightness(this);
		playButton.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(seekBarListener);
		initVideo();
	}

	public static void start(Activity activity, String videoPath) {
		Bundle bundle = new Bundle();
		// The path travels under the key videoPath, which initData reads.
		bundle.putString("videoPath", videoPath);
		ActivityUtil.startActivity(activity, ClipPlayerActivity.class,
				bundle);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.clip_player_play_button:
			// The icon shows the opposite action: the play icon while paused.
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setImageResource(R.drawable.selector_play);
			} else {
				videoView.start();
				playButton.setImageResource(R.drawable.selector_pause);
			}
			break;
		}
	}

}
