/*
 * Plays a piano lesson video and drives an on-screen PianoKeyboard alongside it. start stores the
 * stream address and an info URL in static fields and puts the lesson entity in the intent.
 * initData sends the info URL through Volley, and initWidget points the VideoView at the address.
 * While the video plays, a Timer runs a SignalTimerTask every 20 ms, with a PianoSignalImpl built
 * from leftNotes and rightNotes. Pausing, the play button and destroying the activity each cancel
 * the timer, and startSignalTimer recreates only the pieces that are null.
 */
package com.evtania.ui.learn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.keyboard.PianoKeyboard;
import com.lorlenor.entity.PianoTick;
import com.lorlenor.keyboard.listener.PianoSignal;
import com.lorlenor.keyboard.listener.PianoSignalImpl;
import com.evtania.R;
import com.evtania.entity.LearnVideoEntity;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.LogUtil;
import com.evtania.util.ShareUtil;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;

import java.util.ArrayList;
import java.util.Timer;

import lib.tan8.util.VolleyUtil;

public class PianoLearnPlayActivity extends BSActivity {
	/**
	 * These fields are static, so start sets them before any instance exists. A later start call
	 * overwrites them for every instance.
	 */
	private static String videoUrl;
	private static String videoAddress;
	private LearnVideoEntity.LearnVideoListEntity learnEntity;
	private PianoKeyboard keyboard;
	private Timer timer;
	private int dataFormat = 1;
	protected int playPosition;
	boolean playing = false;
	String logTag = "PianoLearnPlayActivity";
	
	ProgressBar progressBar;
	LinearLayout controlBar;
	VideoView videoView;
	TextView timeText;
	SeekBar seekBar;
	Button playButton;
	ArrayList<PianoTick> leftNotes;
	ArrayList<PianoTick> rightNotes;
	PianoSignal signal;
	Handler handler = new PlayHandler(this);

	public static void start(Context context, LearnVideoEntity.LearnVideoListEntity entity) {
		// This appends df=3 here, and setupVideo later appends another df with dataFormat. An
		// address "a" ends up as "a&df=3&df=1".
		videoAddress =  entity.getAdd()+"&df="+3;
		videoUrl = entity.getUp_file();
		Intent intent = new Intent(context, PianoLearnPlayActivity.class);
		intent.putExtra("entity", entity);

		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before super.onDestroy, then the Bluetooth LEDs are reset through
		// resetLeds.
		cancelTimer("onDestroy");
		BluetoothControlPlus.getInstance().resetLeds();
		signal = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the video, showing the play icon and cancelling the timer keep the button, video
		// and signal in the same stopped state.
		videoView.pause();
		playButton.setBackgroundResource(R.drawable.media_play);
		cancelTimer("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		// The seek bar's progress is passed straight to seekTo, which takes milliseconds.
		videoView.seekTo(seekBar.getProgress());
		videoView.start();
		playButton.setBackgroundResource(R.drawable.media_pauseing);
	}

	@Override
	public void setRootView() {
		Window window = getWindow();
		// Keeps the screen from sleeping for as long as this window is shown.
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_piano_learn_play);
	}

	@Override
	public void initData() {
		// Reads back the entity that start put in the intent. The info request uses the static
		// videoUrl, not this entity.
		learnEntity = (LearnVideoEntity.LearnVideoListEntity) getIntent().getExtras().get("entity");
		loadVideoInfo(videoUrl);
		// The MIDI delegate is registered only when HomeActivity has a deviceManager.
		if (HomeActivity.deviceManager != null) {
			 PianoInterfaceManager.setPianoMidiDelegate(HomeActivity.deviceManager);
		}
	}

	/**
	 * playing is cleared even when no timer runs. signal is dropped only together with a live
	 * timer, so the next startSignalTimer builds a new PianoSignalImpl from the current note
	 * lists. reason is only logged.
	 */
	public void cancelTimer(String reason) {
		LogUtil.d(logTag, "canceltimer" + reason);
		playing = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
			signal = null;
		}
	}

	private void loadVideoInfo(String url) {
		VolleyUtil.sendStringRequestByGet(this, url, null, new VideoLoadCallback(this), true);
	}

	/**
	 * Signal and timer are each created only when null, so a second call while running schedules
	 * no extra task. The task first runs after 300 ms and then every 20 ms, 50 times a second, on
	 * the Timer's own thread rather than the UI thread.
	 */
	final void startSignalTimer() {
		playing = true;
		if (signal == null) {
			LogUtil.d(logTag, "new PianoSignalImpl left:" + String.valueOf(leftNotes == null) + "  right:" + String.valueOf(rightNotes == null));
			signal = new PianoSignalImpl(leftNotes, rightNotes);
			signal.setPianoKeyboard(keyboard);
		}
		if (timer == null) {
			timer = new Timer();
			SignalTimerTask timerTask = new SignalTimerTask(this);
			timer.scheduleAtFixedRate(timerTask, 300, 20);
		}
	}

	@Override
	public void initWidget() {
		controlBar = (LinearLayout) findViewById(R.id.tutorials_control_bar);
		keyboard = (PianoKeyboard) findViewById(R.id.piano_keyboard);
		seekBar = (SeekBar) findViewById(R.id.tutorials_seekbar);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnTouchListener(new VideoTouchListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		findViewById(R.id.quick_forward).setOnClickListener(this);
		findViewById(R.id.quick_back).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tutorials_send).setOnClickListener(this);
		findViewById(R.id.tutorials_share).setOnClickListener(this);
		playButton = (Button) findViewById(R.id.play_pasue_button);
		playButton.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.tutorials_time);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		initSeekBarListener();
		// setupVideo reads the static videoAddress set by start.
		setupVideo(learnEntity);
		toggleControls();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.quick_back:
			if (videoView != null) {
				// Seeks 3 s back or forward, bounded by calcSeekPosition.
				videoView.seekTo(calcSeekPosition(false));
			}
			break;
		case R.id.quick_forward:
			if (videoView != null) {
				videoView.seekTo(calcSeekPosition(true));
			}
			break;
		case R.id.play_pasue_button:
			// The VideoView's own playing state picks the branch, and the timer follows it.
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setBackgroundResource(R.drawable.media_play);
				cancelTimer("onclick");
			} else {
				videoView.start();
				playButton.setBackgroundResource(R.drawable.media_pauseing);
				startSignalTimer();
			}
			break;
		case R.id.tutorials_send:
			Toast.makeText(this, "亲 该功能还在开发中哦", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tutorials_share:
			if (learnEntity != null) {
				ShareUtil.share(this, learnEntity.getName(), learnEntity.getName(), learnEntity.getImg(), learnEntity.getShareUrl());
			}
			break;
		}
	}

	/**
	 * Example: at 1500 ms, back gives -1500, which is raised to 0. At 58000 ms of a 60000 ms
	 * video, forward gives 61000, which is lowered to 60000.
	 */
	private int calcSeekPosition(boolean forward) {
		int position = forward ? videoView.getCurrentPosition() + 3000 : videoView
				.getCurrentPosition() - 3000;
		int duration = videoView.getDuration();

		if (position < 0) {
			position = 0;
		} else if (position > duration) {
			position = duration;
		}

		return position;
	}

	private void initSeekBarListener() {
		seekBar.setOnSeekBarChangeListener(new SeekListener(this));
	}

	private void setupVideo(LearnVideoEntity.LearnVideoListEntity entity) {

		// The final URI is videoAddress plus df set from dataFormat, which starts at 1.
		Uri uri = Uri.parse(videoAddress+"&df="+dataFormat);
		LogUtil.d(logTag, String.valueOf(uri == null) +String.valueOf(videoView == null));
		videoView.setVideoURI(uri);
		videoView.setOnCompletionListener(new VideoEndListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		// Calling start before preparation only records that playback is wanted; VideoView begins
		// once VideoPreparedListener's prepared event arrives.
		videoView.start();
		videoView.requestFocus();

	}

	public void toggleControls() {
		// When visible, the bar slides down and ControlAnimationListener receives the animation
		// events; visibility is not changed in this branch. Otherwise the bar is made visible
		// first so the slide-up can be drawn. clearAnimation drops any running slide, so a quick
		// second toggle starts from a clean state.
		if (controlBar.getVisibility() == View.VISIBLE) {
			controlBar.clearAnimation();
			Animation finalAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
			finalAnimation.setAnimationListener(new ControlAnimationListener(this));
			controlBar.startAnimation(finalAnimation);
		} else {
			controlBar.setVisibility(View.VISIBLE);
			controlBar.clearAnimation();
			Animation finalAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
			controlBar.startAnimation(finalAnimation);
		}
	}

}
