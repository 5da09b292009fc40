/*
 * A horizontal row of two images, an accidental and then a note head, drawn for one DataEntity.
 * updateImages maps a state of 0, 1 or 2, together with the entity's symbol, to drawable ids, and
 * setImages applies them. currentState remembers the last state so that a repeated call does
 * nothing.
 */
package com.evtania.pianotools.ui.view.staff;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlenor.entity.DataEntity;
import com.evtania.pianotools.R;

public class YinfuLayout extends LinearLayout {

	private ImageView accidentalView, noteView;
	private DataEntity entity;
	// no image state applied yet
	private int currentState = -5;

	public interface ImageColor {

	}

	public YinfuLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		accidentalView = new ImageView(context);
		noteView = new ImageView(context);
		addView(accidentalView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(noteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public interface YinfuImage {
		int sharpSymbol = R.drawable.aB;
		int sharpSymbolAlt = R.drawable.aC;
		int flatSymbol = R.drawable.ae;
		int flatSymbolAlt = R.drawable.af;
		int noteImageState1 = R.drawable.at;
		int noteImageState0 = R.drawable.as;
		int noteImageState2 = R.drawable.ar;
	}

	/**
	 * INVISIBLE rather than GONE keeps the accidental's space, so the note head does not shift
	 * sideways.
	 */
	public void setAccidentalImage(int accidentalRes) {
		if (accidentalRes == 0) {
            accidentalView.setVisibility(View.INVISIBLE);
        } else {
            if (!accidentalView.isShown()) {
				accidentalView.setVisibility(View.VISIBLE);
			}
			accidentalView.setImageResource(accidentalRes);
		}
	}

	public void setImages(int noteImageRes, int accidentalRes) {
		 setAccidentalImage(accidentalRes);
		// A 0 keeps the previous note image; this happens with a null entity or a state outside 0
		// to 2.
		if (noteImageRes != 0) {
			noteView.setImageResource(noteImageRes);
		}
	}

	public void updateImages(int state) {
		// A repeated state is ignored unless setEntity changed the entity, so a setEntity call alone
		// does not redraw until the next updateImages call.
		if (currentState != state) {
			currentState = state;
			int noteImageRes = 0;
			int accidentalRes = 0;
			// With no entity both ids stay 0, which hides the accidental.
			if (entity != null) {
				// symbol 1 and -1 select the two accidental images
				switch (state) {
				// Only state 1 uses the alternate accidental images; states 0 and 2 share the
				// plain ones and differ only in the note image.
				case 1:
					noteImageRes = YinfuImage.noteImageState1;
					if (entity.getSymbol() == 1) {
						accidentalRes = YinfuImage.sharpSymbolAlt;
					} else if (entity.getSymbol() == -1) {
						accidentalRes = YinfuImage.flatSymbolAlt;
					}
					break;
				case 0:
					noteImageRes = YinfuImage.noteImageState0;
					if (entity.getSymbol() == 1) {
						accidentalRes = YinfuImage.sharpSymbol;
					} else if (entity.getSymbol() == -1) {
						accidentalRes = YinfuImage.flatSymbol;
					}
					break;
				case 2:
					noteImageRes = YinfuImage.noteImageState2;
					if (entity.getSymbol() == 1) {
						accidentalRes = YinfuImage.sharpSymbol;
					} else if (entity.getSymbol() == -1) {
						accidentalRes = YinfuImage.flatSymbol;
					}
					break;
				}
			}
			setImages(noteImageRes, accidentalRes);
		}

	}

	public void setEntity(DataEntity entity) {
		// Compared by reference, so a distinct but equal entity also resets the state.
		if (this.entity != entity) {
			// no image state applied yet for the new entity
			currentState = -5;
		}
		this.entity = entity;
	}
}
