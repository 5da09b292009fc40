package com.evtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of an image grid: it darkens while pressed and knows its index in the grid.
 */
public class MaskableImageView extends ImageView {

	/** Translucent black drawn over the picture while the view is pressed. */
	private static final int PRESSED_MASK_COLOR = 0x33000000;

	private int index;

	public MaskableImageView(Context context) {
		super(context);
	}

	public MaskableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Position of this image in its grid, as the preview screens expect it. */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// redrawn so the mask follows the pressed state
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(PRESSED_MASK_COLOR);
		}
	}
}
