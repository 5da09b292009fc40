/*
 * Plays a learning video in a VideoView with speed choice, a seek bar and an optional LED pattern
 * overlay. The entity arrives as a serializable "entity" extra; playEntity sets the video URI with
 * the speed appended as a df parameter. If the entity has an interaction file, loadInteractData
 * clears frames and starts a thread, and progressTask is posted on the main handler;
 * dispatchLedFrames picks the pattern to show from frames. Lifecycle methods pause, resume and
 * seek the video, and onDestroy stops the task and resets the LEDs.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evtania.R;
import com.evtania.device.led.LedFrame;
import com.evtania.device.led.LedPatternView;
import com.evtania.entity.LearnVideoEntity;
import com.evtania.guitar.search.SearchDeviceActivity;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.ShareUtil;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;

import java.util.ArrayList;
import java.util.List;

public class GeekLearnPlayActivity extends BaseGuiActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, android.view.View.OnClickListener {

	VideoView videoView;
	ProgressBar loadingBar;
	private RelativeLayout controlBar, topBar;
	LinearLayout speedBar;
	private TextView nameView;
	TextView timeView;
	SeekBar seekBar;
	private Button ledButton, playButton;
	private LedPatternView ledView;
	/**
	 * 1-based speed choice: it selects speed-bar child speedIndex - 1 for highlighting and is
	 * appended to the video URL as df.
	 */
	int speedIndex = 1;
	LearnVideoEntity.LearnVideoListEntity currentEntity;
	private boolean paused = false;
	/**
	 * Posts progressTask on the UI thread; each new video and onDestroy remove pending runs first
	 * so only one chain is active.
	 */
	Handler handler = new Handler();
	Runnable progressTask = new ProgressRunnable(this);

	Handler progressHandler;
	Message msg;

	// interactive frames
	private ArrayList<String> bitNames = new ArrayList<String>();
	/**
	 * Indexed by playIndex, which throws if an index is not below its size.
	 */
	List<LearnVideoEntity.LearnVideoListEntity> entityList = new ArrayList<LearnVideoEntity.LearnVideoListEntity>();
	/**
	 * Cleared by loadInteractData before the loading thread starts, so a previous video's frames
	 * are not replayed against a new one.
	 */
	ArrayList<LedFrame> frames = new ArrayList<LedFrame>();
	ArrayList<LinearLayout> speedViews = new ArrayList<LinearLayout>();
	ArrayList<TextView> leftLabels = new ArrayList<TextView>();
	ArrayList<TextView> rightLabels = new ArrayList<TextView>();
	int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the video plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		windowsHW.getInstance(this);
		setContentView(R.layout.activity_geek_play);
		initViews();
	}

	private void initViews() {
		controlBar = (RelativeLayout) findViewById(R.id.play_control_view);
		controlBar.setOnClickListener(this);
		speedBar = (LinearLayout) findViewById(R.id.speedLayout);
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		findViewById(R.id.buttonBack).setOnClickListener(this);
		findViewById(R.id.buttonGeekPlayConnect).setOnClickListener(this);
		findViewById(R.id.buttonGeekPlayShare).setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.textViewGeekPlayName);
		timeView = (TextView) findViewById(R.id.textViewGeekPlayTime);
		ledButton = (Button) findViewById(R.id.buttonGeekPlayLedSwither);
		ledButton.setOnClickListener(this);
		playButton = (Button) findViewById(R.id.buttonSolfeggioPlay);
		playButton.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.solfeggio_play_progress);

		RelativeLayout ledLayout = (RelativeLayout) findViewById(R.id.layoutGeekPlayLeds);
		ledView = new LedPatternView(this);
		ledLayout.addView(ledView);

		topBar = (RelativeLayout) findViewById(R.id.solfeggio_play_top);
		topBar.setOnClickListener(this);

		progressHandler = new PlayHandler(this);
		// Set by GeekLearnPlayContentActivity under the "entity" key.
		currentEntity = (LearnVideoEntity.LearnVideoListEntity) getIntent().getSerializableExtra("entity");

		initSpeedButtons();
		initVideo();
		playEntity(currentEntity);
	}

	private void initSpeedButtons() {
		((TextView) speedBar.getChildAt(speedIndex - 1)).setTextColor(getResources().getColor(R.color.yellow));
		for (int i = 0; i < speedBar.getChildCount(); ++i) {
			speedBar.getChildAt(i).setOnClickListener(new ItemClickListener(this, i));
		}
	}

	private void initVideo() {
		videoView = (VideoView) findViewById(R.id.videoViewGeekPlay);
		videoView.setOnCompletionListener(this);
		// bind seekbar
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	}

	final void playEntity(LearnVideoEntity.LearnVideoListEntity entity) {
		// An empty interaction file means no LED data: the LED button shows off and the overlay is
		// hidden below.
		if (entity.getUp_file().equals("")) {
			ledButton.setBackgroundResource(R.drawable.bottom_led_off);
		} else {
			ledButton.setBackgroundResource(R.drawable.bottom_led_on);
		}
		String videoUri = entity.getAdd();
		String interactUri = entity.getUp_file();
		handler.removeCallbacks(progressTask);
		Log.v("hantu", "正在播放视频 " + videoUri);
		// If getAdd returns A and speedIndex is 1, the URI is A followed by "&df=1".
		Uri uri = Uri.parse(videoUri + "&df=" + speedIndex);
		videoView.setOnPreparedListener(this);
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.requestFocus();

		if (!interactUri.equals("")) {
			loadInteractData(interactUri);
			handler.post(progressTask);
		} else {
			handler.removeCallbacks(progressTask);
			// Six zero values give 6 × 32 = 192 zero bits, so every LED shows off.
			ledView.showPattern(toBitString("0,0,0,0,0,0"));
		}

		if (entity.getUp_file().equals("")) {
			ledView.setVisibility(View.GONE);
		} else {
			ledView.setVisibility(View.VISIBLE);
		}

		nameView.setText(entity.getName());
	}

	/**
	 * Plays the same way as playEntity, but reads the entity from entityList and leaves the LED
	 * button's background unchanged.
	 */
	private void playIndex(int index) {
		LearnVideoEntity.LearnVideoListEntity entity = entityList.get(index);
		String videoUri = entity.getAdd();
		String interactUri = entity.getUp_file();
		handler.removeCallbacks(progressTask);

		Log.v("hantu", "正在播放视频 " + videoUri);
		Uri uri = Uri.parse(videoUri + "&df=" + speedIndex);
		videoView.setOnPreparedListener(this);
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.requestFocus();

		if (!interactUri.equals("")) {
			loadInteractData(interactUri);
			handler.post(progressTask);
		} else {
			handler.removeCallbacks(progressTask);
			ledView.showPattern(toBitString("0,0,0,0,0,0"));
		}

		if (entity.getUp_file().equals("")) {
			ledView.setVisibility(View.GONE);
		} else {
			ledView.setVisibility(View.VISIBLE);
		}
		nameView.setText(entityList.get(index).getName());
	}

	/**
	 * Walks every frame and shows each one whose time is at or below timesec, so the last matching
	 * frame in list order is what stays shown. With frames at 0, 5 and 10 and timesec 7, frame 0
	 * is shown, then frame 5.
	 */
	final void dispatchLedFrames(int timesec) {
		for (int i = 0; i < frames.size(); ++i) {
			if (timesec >= frames.get(i).time) {
				ledView.showPattern(toBitString(frames.get(i).pattern));
			}
		}
	}

	/**
	 * Turns each comma-separated number into its low 32 bits, most significant first. "5" gives 29
	 * zeros then "101", and "1,2" gives 64 characters. A non-numeric item throws
	 * NumberFormatException.
	 */
	private String toBitString(String key) {
		StringBuilder builder = new StringBuilder();
		String[] items = key.split(",");
		for (String item : items) {
			Long num = Long.parseLong(item);
			for (int i = 31; i >= 0; --i) {
				int bit = ((num >> i) & 1L) == 1 ? 1 : 0;
				builder.append(bit != 0 ? "1" : "0");
			}
		}
		return builder.toString();

	}

	private void loadInteractData(String url) {
		Log.v("hantu", "交互视频地址 = " + url);
		frames.clear();
		new InteractDataThread(this, url).start();
	}

	@Override
	protected void onDestroy() {
		// Removing the callbacks stops progressTask from running after the activity is gone,
		// before the LEDs are reset.
		handler.removeCallbacks(progressTask);
		BluetoothControlPlus.getInstance().resetLeds();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		windowsHW.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		playButton.setBackgroundResource(R.drawable.bottom_play);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadingBar.setVisibility(View.VISIBLE);
		// Seek bar progress is in milliseconds because onPrepared sets its max to getDuration, so
		// resuming returns to the last shown position.
		videoView.seekTo(seekBar.getProgress());
		videoView.start();
		playButton.setBackgroundResource(R.drawable.bottom_stop);
		new ProgressThread(this).start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The duration in milliseconds becomes the seek bar range; the loading bar shown by
		// onResume is hidden here once the video is ready.
		int duration = videoView.getDuration();
		seekBar.setMax(duration);
		loadingBar.setVisibility(View.GONE);
		new ProgressThread(this).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.solfeggio_play_top:
			// Hiding the control bar also hides the speed bar; showing it brings back only the
			// control bar.
			if (controlBar.getVisibility() == View.VISIBLE) {
				controlBar.setVisibility(View.GONE);
				if (speedBar.getVisibility() == View.VISIBLE) {
					speedBar.setVisibility(View.GONE);
				}
			} else {
				controlBar.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.buttonBack:
			finish();
			break;
		case R.id.buttonGeekPlayConnect:
			startActivity(new Intent(this, SearchDeviceActivity.class));
			break;
		case R.id.buttonGeekPlayShare:
			ShareUtil.share(this, currentEntity.getName(), currentEntity.getName(), currentEntity.getImg(),
					currentEntity.getShareUrl());
			break;
		case R.id.buttonGeekPlayLedSwither:
			if (ledView.getVisibility() == View.VISIBLE) {
				ledView.setVisibility(View.GONE);
				v.setBackgroundResource(R.drawable.bottom_led_off);
			} else {
				ledView.setVisibility(View.VISIBLE);
				v.setBackgroundResource(R.drawable.bottom_led_on);
			}
			break;

		case R.id.buttonSolfeggioPlay:
			// Play and pause swap the button icon, and resuming playback starts a new progress
			// thread.
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setBackgroundResource(R.drawable.bottom_play);
			} else {
				videoView.start();
				playButton.setBackgroundResource(R.drawable.bottom_stop);
				new ProgressThread(this).start();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Splits milliseconds into parts. 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05";
	 * 65,000 ms has no hour part and gives "01:05".
	 */
	final String formatTime(int time) {
		int hour = time / (1000 * 60 * 60);
		int minute = time % (1000 * 60 * 60) / 60 / 1000;
		int second = time % (1000 * 60) / 1000;
		if (hour != 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}
	}
}
