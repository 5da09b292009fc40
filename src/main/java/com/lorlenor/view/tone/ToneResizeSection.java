/*
 * A resize (split) tone section built on ToneBaseSectionView from the section_resize_tone layout.
 * initAdditional wires a middle merge button and a restore button. It also gives this section to
 * the ToneSeekBar, so seek releases and resets call back into it. Sending its MIDI message sets
 * the static flags to resize on and double off before the shared update runs. updateData in
 * TonePopupView reads those flags.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.ralvora.R;

public class ToneResizeSection extends ToneBaseSectionView {

	private ToneSeekBar sb_resize;
	private ToneSeekBar sb_extended;

	private Button bt_default, bt_restore;
	private String tag;
	private OnClickListener clickListener;
	private TonePopupView popupView;

	public ToneResizeSection(Context context) {
		super(context, R.layout.section_resize_tone);
	}

	@Override
	public void initAdditional(Context context) {
		sb_extended = (ToneSeekBar) findViewById(R.id.sb_extended);
		bt_default = (Button) findViewById(R.id.merge_button_middle);
		bt_restore = (Button) findViewById(R.id.bt_restore);
		clickListener = new ResizeButtonClickListener();
		bt_default.setVisibility(View.VISIBLE);

		bt_restore.setOnClickListener(clickListener);
		bt_default.setOnClickListener(clickListener);
		// The isFirst flag makes the progress drawable swap happen only on the first layout pass.
		// The listener stays registered, so later passes return at once.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							final Drawable d = getResources().getDrawable(
									R.drawable.tone_resize_seekbar);
							d.setBounds(0, 0,
									-1000, -1000);
							sb_extended.mSeekBar.setProgressDrawable(d);
							ToneResizeSection.this.invalidate();
						}
					}
				});

		// The back-reference lets the seek bar call reStore, updateAndMidiToneMessage and
		// sendMidiMessage on this section.
		sb_extended.setmParrent(this);

	}

	@Override
	public void setSectionEnabled() {
		super.enableSection(true, 0);
	}

	@Override
	public void setSectionDisabled() {
		super.enableSection(false, 0);
	}

	public void commonRestore() {
		// This recentres the seek bar. resetProgress also calls reStore and resends the tone
		// message.
		sb_extended.resetProgress();
	}

	public void saveData() {
	}

	@Override
	public void setFlag() {
		flag = "Resize";
	}

	class ResizeButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// The middle button runs the base reStore. The restore button recentres the split
			// point through resetResize.
			case R.id.merge_button_middle:
				ToneResizeSection.this.reStore();
				break;
			case R.id.bt_restore:
				if (sb_extended != null) {
					sb_extended.resetResize();
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void sendMidiMessage() {
		// These flags are static and shared by all sections; TonePopupView.updateData uses them to
		// route list selections to this section.
		is_resize_enabled = true;
		is_double_enabled = false;
		updateAndMidiToneMessage();
	}

}
