package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * ImageView that slowly zooms its picture in each time it is attached to a window, for example
 * when a pager brings its page in.
 */
public class AutoZoomInImageView extends ImageView {

	private static final float START_SCALE = 1.0f;
	private static final float END_SCALE = 1.1f;
	private static final long ZOOM_DURATION_MS = 3000;

	public AutoZoomInImageView(Context context) {
		super(context);
	}

	public AutoZoomInImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startZoomIn();
	}

	@Override
	protected void onDetachedFromWindow() {
		animate().cancel();
		setScaleX(START_SCALE);
		setScaleY(START_SCALE);
		super.onDetachedFromWindow();
	}

	private void startZoomIn() {
		animate().cancel();
		setScaleX(START_SCALE);
		setScaleY(START_SCALE);
		animate().scaleX(END_SCALE).scaleY(END_SCALE)
				.setDuration(ZOOM_DURATION_MS)
				.setInterpolator(new DecelerateInterpolator())
				.start();
	}
}
