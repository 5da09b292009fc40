/*
 * Builds the tone split section from section_resize_tone, with an extended seek bar and two
 * buttons. The middle merge button calls the base reStore, and the restore button re-centres only
 * the split point through the seek bar. sendMidiMessage sets the shared static flags to resize
 * mode, so TonePopupView.updateData routes picks here, then sends through the base
 * updateAndMidiToneMessage. The seek bar gets a back-reference to this section so its resets and
 * releases can trigger MIDI updates.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.ralvora.R;

public class ToneResizeSection extends ToneBaseSectionView {

	ToneSeekBar sb_extended;
	private ToneSeekBar sb_resize;
	private Button bt_default, bt_restore;
	private TonePopupView popupView;
	private OnClickListener clickListener;
	private String tag;

	public ToneResizeSection(Context context) {
		super(context, R.layout.section_resize_tone);
	}

	@Override
	public void initAdditional(Context mContext) {
		sb_extended = (ToneSeekBar) findViewById(R.id.sb_extended);
		bt_default = (Button) findViewById(R.id.merge_button_middle);
		bt_restore = (Button) findViewById(R.id.bt_restore);
		clickListener = new ResizeButtonClickListener(this);

		// The middle merge button is hidden by default in the shared layout, so it is made visible
		// here before its listener is attached.
		bt_default.setVisibility(View.VISIBLE);
		bt_restore.setOnClickListener(clickListener);
		bt_default.setOnClickListener(clickListener);

		// 首次布局完成后重新设置seekbar的进度背景
		ViewTreeObserver vto = ToneResizeSection.this.getViewTreeObserver();
		// The progress drawable is replaced only on the first global layout; the isFirst flag
		// makes later layout passes skip this, although the listener stays registered.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;

			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst = false;
					Drawable drawable = getResources().getDrawable(
							R.drawable.tone_resize_seekbar);
					drawable.setBounds(0, 0, -1000, -1000);
					ToneResizeSection.this.sb_extended.mSeekBar
							.setProgressDrawable(drawable);

					ToneResizeSection.this.invalidate();
				}
			}
		});

		// Without this back-reference the seek bar's reset and release handlers would only update
		// MidiManager and would never call this section.
		sb_extended.setmParrent(this);
		
	}

	@Override
	public void setSectionEnabled() {
		enableSection(true, 0);
	}

	@Override
	public void setSectionDisabled() {
		enableSection(false, 0);
	}

	public void commonRestore() {
		sb_extended.resetProgress();
	}

	@Override
	public void sendMidiMessage() {
		// Resize is set and double cleared together, so updateData takes the resize branch even if
		// double mode was active before.
		ToneBaseSectionView.is_resize_enabled = true;
		ToneBaseSectionView.is_double_enabled = false;
		updateAndMidiToneMessage();
	}

	public void saveData() {
		
	}

	@Override
	public void setFlag() {
		flag = "Resize";
	}

	/**
	 * Static nested class holding an explicit section reference instead of an implicit outer
	 * instance.
	 */
	static class ResizeButtonClickListener implements OnClickListener {
		final ToneResizeSection section;

		ResizeButtonClickListener(ToneResizeSection section) {
			this.section = section;
		}

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.merge_button_middle) {
				section.reStore();
			} else if (id == R.id.bt_restore) {
				// resetResize moves only the split point; the other settings are left as they are,
				// unlike reStore.
				if (section.sb_extended != null) {
					section.sb_extended.resetResize();
				}
			}
		}
	}

}
