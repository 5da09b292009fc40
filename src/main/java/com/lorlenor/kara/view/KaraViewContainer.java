/*
 * layout creates every view in code, so all public fields stay null until it has run. Views are
 * placed with RelativeLayout rules that refer to generated ids. For that reason the top bar, seek
 * bar and keyboard get their ids before any view is placed against them. Presses go to the Player
 * passed in or to MidiManager. Views added later in layout are drawn above earlier ones.
 */
package com.lorlenor.kara.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlenor.control.player.Player;
import com.lorlenor.keyboard.KaraImgKeyboard;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.view.KaraPlayerViewFiller;
import com.lorlenor.view.PicNumberView;
import com.ralvora.R;
import com.evtania.util.SPUtil;
import com.evtania.util.SuperViewUtil;

import lib.tan8.util.ScreenTools;

/**
 * Holds the child views of the karaoke player screen. layout() builds them into the
 * KaraPlayerViewFiller: a top bar (back, title, connect, voice and play buttons), the seek bar
 * below it, the falling-note view in the middle, the keyboard at the bottom and, above those, the
 * hit image, the score number, the connection hint and the voice panel.
 */
public class KaraViewContainer {

	/**
	 * Heights in dp, converted with ScreenTools.dip2px. The falling-note view takes whatever
	 * height is left between the seek bar and the keyboard.
	 */
	private static final int TOP_BAR_DP = 50;
	private static final int KEYBOARD_DP = 110;

	public KaraImgKeyboard mKaraKeyboard;
	public KaraFlowView mKaraPlayView;
	public ImageView mHitView;
	public PicNumberView mPicView;

	public Button mBackBtn;
	public TextView mTitleTextV;
	public Button mConnectBtn;
	public TextView mConnTxt;
	public Button mVoiceBtn;
	/** The voice panel: each press raises the key velocity sent to the piano. */
	public Button mVoiceAddBtn;
	/** Hint shown with the voice button until it has been read once. */
	public LinearLayout mNoticeContainer;
	public Button mPlayBtn;
	/** Shown while the play is paused; a press goes on playing. */
	public Button mPauseBtn;
	public SeekBar mSeekBar;

	private Player mPlayer;

	public void layout(final KaraPlayerViewFiller parent, final Player player) {
		Context context = parent.getContext();
		mPlayer = player;
		// 0xff333333 is an opaque dark grey, seen wherever the children leave gaps.
		parent.setBackgroundColor(0xff333333);

		// top bar
		LinearLayout topBar = new LinearLayout(context);
		// The id is needed because the seek bar and the notice are placed BELOW this bar.
		topBar.setId(SuperViewUtil.generateViewId());
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ScreenTools.dip2px(TOP_BAR_DP));
		topLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parent.addView(topBar, topLp);

		int btnSize = ScreenTools.dip2px(40);
		mBackBtn = new Button(context);
		mBackBtn.setBackgroundResource(R.drawable.phone_fan_hui);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the Player directly rather than going through
				// KaraPlayerControllerImpl.onBackKeyDown, so KaraPlayerConfig.release is not
				// called from here.
				player.onBackKeyDown(0);
			}
		});
		topBar.addView(mBackBtn, new LinearLayout.LayoutParams(btnSize, btnSize));

		mTitleTextV = new TextView(context);
		mTitleTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTitleTextV.setSingleLine();
		mTitleTextV.setPadding(ScreenTools.dip2px(10), 0, 0, 0);
		// A width of 0 with weight 1 gives the title all the space left by the fixed 40 dp
		// buttons; setSingleLine keeps a long title from making the bar taller.
		topBar.addView(mTitleTextV, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		mConnectBtn = new Button(context);
		mConnectBtn.setBackgroundResource(R.drawable.zhinenggangqin_weixuan);
		// The connection state is read once, at layout time.
		mConnectBtn.setSelected(MidiManager.getInstance().connected);
		mConnectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click opens the connection dialog only while no piano is connected; once one
				// is connected, a press does nothing.
				if (!MidiManager.getInstance().connected) {
					player.showPianoConnDialog();
				}
			}
		});
		topBar.addView(mConnectBtn, new LinearLayout.LayoutParams(btnSize, btnSize));

		mVoiceBtn = new Button(context);
		mVoiceBtn.setText("+");
		// Starts hidden, and nothing in this class shows it.
		mVoiceBtn.setVisibility(View.GONE);
		mVoiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle: a second press closes the panel. Opening the panel also hides
				// the notice and records that it was read.
				if (mVoiceAddBtn.getVisibility() == View.VISIBLE) {
					dismissVoice();
				} else {
					mVoiceAddBtn.setVisibility(View.VISIBLE);
					hideNotice();
				}
			}
		});
		topBar.addView(mVoiceBtn, new LinearLayout.LayoutParams(btnSize, btnSize));

		mPlayBtn = new Button(context);
		mPlayBtn.setBackgroundResource(R.drawable.piano_kara__kala_play_1);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the play state, based on what the Player reports now.
				player.setPlay(!player.isPlaying());
			}
		});
		topBar.addView(mPlayBtn, new LinearLayout.LayoutParams(btnSize, btnSize));

		// seek bar (progress in hundredths)
		mSeekBar = new SeekBar(context);
		mSeekBar.setId(SuperViewUtil.generateViewId());
		// Progress runs from 0 to 100 and is divided by 100 into a fraction; for example, 25 seeks
		// to 0.25.
		mSeekBar.setMax(100);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is false when the code itself sets the progress, so those updates are
				// not sent back to the player as seeks.
				if (fromUser) {
					player.seekProgress(progress / 100.0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		RelativeLayout.LayoutParams seekLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekLp.addRule(RelativeLayout.BELOW, topBar.getId());
		parent.addView(mSeekBar, seekLp);

		// keyboard at the bottom
		mKaraKeyboard = new KaraImgKeyboard(context);
		// The id is needed because the falling-note view and the score are placed ABOVE the
		// keyboard.
		mKaraKeyboard.setId(SuperViewUtil.generateViewId());
		RelativeLayout.LayoutParams keyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ScreenTools.dip2px(KEYBOARD_DP));
		keyLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The keyboard is created before the falling-note view so that its id exists when the
		// rules below read it, and so it can be passed to that view.
		parent.addView(mKaraKeyboard, keyLp);

		// falling notes between the seek bar and the keyboard
		mKaraPlayView = new KaraFlowView(context, KaraFlowView.RECT_MODE_COLOR);
		mKaraPlayView.setBGid(R.drawable.piano_kara_game_backgroud_1, -1);
		// The keyboard is given to the falling-note view as its listener.
		mKaraPlayView.setGetRLPositionListener(mKaraKeyboard);
		RelativeLayout.LayoutParams flowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height together with the BELOW and ABOVE rules makes the view fill exactly
		// the band between the seek bar and the keyboard.
		flowLp.addRule(RelativeLayout.BELOW, mSeekBar.getId());
		flowLp.addRule(RelativeLayout.ABOVE, mKaraKeyboard.getId());
		parent.addView(mKaraPlayView, flowLp);

		// hit image and score in the middle of the falling notes
		mHitView = new ImageView(context);
		// Starts invisible; nothing in this class shows it.
		mHitView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams hitLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		hitLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(mHitView, hitLp);

		mPicView = new PicNumberView(context);
		mPicView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams picLp = new RelativeLayout.LayoutParams(ScreenTools.dip2px(160), ScreenTools.dip2px(50));
		picLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The score sits centred just above the keyboard.
		picLp.addRule(RelativeLayout.ABOVE, mKaraKeyboard.getId());
		parent.addView(mPicView, picLp);

		// "piano not connected" hint
		mConnTxt = new TextView(context);
		mConnTxt.setText(R.string.kara_piano_unconnect);
		mConnTxt.setTextColor(Color.WHITE);
		// Like the connect button's state, this is decided once at layout time.
		mConnTxt.setVisibility(MidiManager.getInstance().connected ? View.GONE : View.VISIBLE);
		RelativeLayout.LayoutParams connLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		connLp.addRule(RelativeLayout.BELOW, mSeekBar.getId());
		connLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parent.addView(mConnTxt, connLp);

		// voice panel and its one-time notice
		mVoiceAddBtn = new Button(context);
		mVoiceAddBtn.setText("+");
		mVoiceAddBtn.setVisibility(View.GONE);
		mVoiceAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press raises the velocity, and the panel stays open.
				MidiManager.increaseVelocity();
			}
		});
		RelativeLayout.LayoutParams addLp = new RelativeLayout.LayoutParams(btnSize, btnSize);
		addLp.addRule(RelativeLayout.BELOW, mSeekBar.getId());
		// Placed at the left edge, just under the seek bar.
		addLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		parent.addView(mVoiceAddBtn, addLp);

		mNoticeContainer = new LinearLayout(context);
		// Starts hidden; this class only ever hides it.
		mNoticeContainer.setVisibility(View.GONE);
		// 0xaa000000 is black with alpha 170 of 255, about two thirds opaque, so the notes behind
		// it stay visible.
		mNoticeContainer.setBackgroundColor(0xaa000000);
		TextView notice = new TextView(context);
		notice.setText(R.string.kara_voice_notice);
		notice.setTextColor(Color.WHITE);
		mNoticeContainer.addView(notice);
		mNoticeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the notice hides it and records it as read, the same as opening the
				// voice panel.
				hideNotice();
			}
		});
		RelativeLayout.LayoutParams noticeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		noticeLp.addRule(RelativeLayout.BELOW, topBar.getId());
		noticeLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		parent.addView(mNoticeContainer, noticeLp);

		// paused state: a large play button in the middle
		mPauseBtn = new Button(context);
		mPauseBtn.setBackgroundResource(R.drawable.piano_kara__kala_pause_1);
		// It is added last, so it draws above every other view and gets touches in the centre
		// first.
		mPauseBtn.setVisibility(View.GONE);
		mPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides itself before playback resumes; nothing in this class shows it again.
				mPauseBtn.setVisibility(View.GONE);
				player.setPlay(true);
			}
		});
		RelativeLayout.LayoutParams pauseLp = new RelativeLayout.LayoutParams(ScreenTools.dip2px(80), ScreenTools.dip2px(80));
		pauseLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(mPauseBtn, pauseLp);
	}

	/**
	 * Closes the voice panel.
	 */
	public void dismissVoice() {
		// The null check lets this be called before layout.
		if (mVoiceAddBtn != null) {
			mVoiceAddBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the voice notice and remembers that it was read.
	 */
	private void hideNotice() {
		// There is no null check here, so this must only run after layout.
		mNoticeContainer.setVisibility(View.GONE);
		// Records under "isVoiceNoticeDisplayed" that the notice was read, whichever way it was
		// hidden.
		SPUtil.putBoolean("isVoiceNoticeDisplayed", true);
	}
}
