/*
 * Wraps a SeekBar and a background ImageView to set the tone split point, mirroring the bar
 * position in mCurrentProgress through its change listener. The starting position is read from the
 * "mResizeProgress" preference, default 26, and is passed to MidiManager before the bar shows it.
 * The split is sent to MidiManager only when the user releases the bar, after which the parent
 * section sends its MIDI message and MidiManager is stopped. Both reset methods move the bar to
 * half its max; resetProgress also restores the parent section's other settings.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorlenor.midi.MidiManager;
import com.ralvora.R;
import com.evtania.util.PrefsUtil;

/**
 * 音色自定义seekBar
 */

public class ToneSeekBar extends FrameLayout {

	public SeekBar mSeekBar; // 进度条
	public ImageView mBackground; // 背景
	private Context mContext;
	/**
	 * Cached position kept in step by the change listener; 26 matches the preference default used
	 * in init.
	 */
	int mCurrentProgress = 26;

	private String tag;
	ToneResizeSection mParrent;

	public ToneSeekBar(Context context) {
		super(context);
		init(context);
	}

	public ToneSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToneSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.view_tone_seekbar, this);
		mBackground = (ImageView) findViewById(R.id.iv_bg_sb);
		mSeekBar = (SeekBar) findViewById(R.id.sb_real);
		// The listener is registered before setProgress below, so the saved value reaches
		// mCurrentProgress through onProgressChanged whenever it differs from the bar's current
		// progress.
		mSeekBar.setOnSeekBarChangeListener(new ToneSeekBarOnChangedListener(
				this));

		// 保持音色分割的滑块状态
		int progress = PrefsUtil.getInt("mResizeProgress", 26);
		// MidiManager receives the stored split point at construction, before the user touches the
		// bar.
		MidiManager.getInstance().setResizeProgress(progress);
		if (mParrent != null) {
			mParrent.sendMidiMessage();
		}
		mSeekBar.setProgress(progress);
	}

	/**
	 * 设置当前滚动条的背景
	 * 
	 * @param resId
	 */
	public ToneSeekBar setIvBackground(int resId) {
		mBackground.setImageResource(resId);
		return this;
	}

	/***
	 * 
	 * 设置滑块的样式
	 * 
	 * @param resId
	 */
	public ToneSeekBar setSbThumb(int resId) {
		mSeekBar.setThumb(getResources().getDrawable(resId));
		return this;
	}

	/**
	 * 设置滚动条滑块的背景
	 * 
	 * @param resId
	 */
	public ToneSeekBar setSbProgressBackground(int resId) {
		mSeekBar.setProgressDrawable(getResources().getDrawable(resId));
		return this;
	}

	/**
	 * 设置滚动条改变监听
	 * 
	 * @param l
	 */
	public ToneSeekBar setOnSeekChangedListener(
			SeekBar.OnSeekBarChangeListener l) {
		// Replacing the listener removes ToneSeekBarOnChangedListener, after which
		// mCurrentProgress and the release-time MIDI updates no longer follow the bar.
		this.mSeekBar.setOnSeekBarChangeListener(l);
		return this;
	}

	/**
	 * Returns the cached value, not mSeekBar.getProgress().
	 */
	public int getProgress() {
		return mCurrentProgress;
	}

	public void setmParrent(ToneResizeSection parent) {
		mParrent = parent;
	}

	/**
	 * 重置当前进度条的进度,保证进度条中位数为中点
	 */
	public void resetProgress() {
		// Integer halving: max 100 gives 50, and max 51 gives 25.
		int max = mSeekBar.getMax();
		mCurrentProgress = max / 2;
		mSeekBar.setProgress(max / 2);

		// This path does not call setResizeProgress itself; it relies on the parent's reStore and
		// updateAndMidiToneMessage.
		if (mParrent != null) {
			mParrent.reStore();
			mParrent.updateAndMidiToneMessage();
		}
		MidiManager.getInstance().stop();
	}

	// 重置分割点，不恢复其他设置
	public void resetResize() {
		int max = mSeekBar.getMax();
		mCurrentProgress = max / 2;
		mSeekBar.setProgress(max / 2);
		// Unlike resetProgress, the centred split point is pushed to MidiManager directly and the
		// parent's other settings are not restored.
		MidiManager.getInstance().setResizeProgress(mCurrentProgress);
		if (mParrent != null) {
			mParrent.updateAndMidiToneMessage();
		}
		MidiManager.getInstance().stop();
	}

	static class ToneSeekBarOnChangedListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {
		final ToneSeekBar toneSeekBar;

		ToneSeekBarOnChangedListener(ToneSeekBar insToneSeekBar) {
			toneSeekBar = insToneSeekBar;
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Runs for programmatic changes as well as drags, so setProgress in the resets and in
			// init also updates the cache.
			toneSeekBar.mCurrentProgress = progress;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * MIDI is updated only on release, not on each step while dragging.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			MidiManager.getInstance().setResizeProgress(toneSeekBar.mCurrentProgress);
			if (toneSeekBar.mParrent != null)
				toneSeekBar.mParrent.sendMidiMessage();
			MidiManager.getInstance().stop();
		}
	}
}
