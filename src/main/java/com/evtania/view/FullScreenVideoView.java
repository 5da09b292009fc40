/*
 * A VideoView whose measured size keeps the aspect ratio given by videoWidth and videoHeight,
 * shrinking one side to fit the space the parent allows. Until both are set to positive values,
 * the default measured size is used unchanged.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
	private int videoWidth;
	private int videoHeight;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 获取默认显示的宽度
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		// 获取默认显示的高度
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares the two ratios without division. A 1920x1080 video in a
			// 1080x1080 box gives 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				// The video is taller than the box, so the width is narrowed instead. Equal ratios
				// leave both sizes as they are.
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	/**
	 * Setting a size does not re-measure the view by itself; a layout pass must follow for it to
	 * take effect.
	 */
	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}
}
