/*
 * Wraps a SeekBar and a background image, keeps the split point in mCurrentProgress, and pushes it
 * to the MidiManager singleton. The starting value comes from the "mResizeProgress" preference,
 * defaulting to 26. A touch release and both reset methods push the value, notify the owning
 * ToneResizeSection when set, then call MidiManager.stop. The setters return this so they can be
 * chained.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorlenor.midi.MidiManager;
import com.ralvora.R;
import com.evtania.util.SPUtil;

public class ToneSeekBar extends FrameLayout {
	private String tag;
	private Context mContext;

	public ImageView mBackground;
	public SeekBar mSeekBar;

	private ToneResizeSection mParrent;
	private int mCurrentProgress;

	public ToneSeekBar(Context context) {
		super(context);
		mCurrentProgress = 26;
		init(context);
	}

	public ToneSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurrentProgress = 26;
		init(context);
	}

	public ToneSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCurrentProgress = 26;
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.view_tone_seekbar, this);
		mBackground = (ImageView) findViewById(R.id.iv_bg_sb);
		mSeekBar = (SeekBar) findViewById(R.id.sb_real);
		// The listener is attached before setProgress. So when the saved value differs from the
		// bar's current progress, onProgressChanged copies it into mCurrentProgress.
		mSeekBar.setOnSeekBarChangeListener(new ToneSeekBarOnChangedListener());
		int value = SPUtil.getIntWithDefault("mResizeProgress", 26);
		MidiManager.getInstance().setResizeProgress(value);
		if (mParrent != null) {
			mParrent.sendMidiMessage();
		}
		mSeekBar.setProgress(value);
	}

	public ToneSeekBar setIvBackground(int res) {
		mBackground.setImageResource(res);
		return this;
	}

	public ToneSeekBar setSbThumb(int res) {
		mSeekBar.setThumb(getResources().getDrawable(res));
		return this;
	}

	public ToneSeekBar setSbProgressBackground(int ResId) {
		mSeekBar.setProgressDrawable(getResources().getDrawable(ResId));
		return this;
	}

	public ToneSeekBar setOnSeekChangedListener(
			SeekBar.OnSeekBarChangeListener listener) {
		mSeekBar.setOnSeekBarChangeListener(listener);
		return this;
	}

	/**
	 * This returns the tracked field, which onProgressChanged and the reset methods keep up to
	 * date, rather than reading the bar.
	 */
	public int getProgress() {
		return mCurrentProgress;
	}

	public void setmParrent(ToneResizeSection parent) {
		mParrent = parent;
	}

	public void resetProgress() {
		// Example: with max 100, the field and the bar both become 50. Unlike resetResize, this
		// does not pass the value to setResizeProgress.
		int max = mSeekBar.getMax();
		mCurrentProgress = max / 2;
		mSeekBar.setProgress(max / 2);
		if (mParrent != null) {
			mParrent.reStore();
			mParrent.updateAndMidiToneMessage();
		}
		MidiManager.getInstance().stop();
	}

	public void resetResize() {

		// The midpoint is handed to MidiManager before the parent is asked to resend, so the
		// resend sees the new split point.
		int max = mSeekBar.getMax();
		mCurrentProgress = max / 2;
		mSeekBar.setProgress(max / 2);
		MidiManager.getInstance().setResizeProgress(mCurrentProgress);
		if (mParrent != null) {
			mParrent.updateAndMidiToneMessage();
		}
		MidiManager.getInstance().stop();
	}

	class ToneSeekBarOnChangedListener implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// mCurrentProgress already holds the last value from onProgressChanged. MIDI is sent
			// only when the touch is released, not on every step of a drag.
			MidiManager.getInstance().setResizeProgress(mCurrentProgress);
			if (mParrent != null) {
				mParrent.sendMidiMessage();
			}
			MidiManager.getInstance().stop();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Every change is recorded, including those not made by the user, such as the
			// setProgress calls in init and the resets.
			mCurrentProgress = progress;
		}
	}
}
