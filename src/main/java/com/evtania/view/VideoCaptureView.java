package com.evtania.view;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtania.listener.RecordListener;

import java.io.IOException;

/**
 * Camera preview of the recorder screen. The back camera is opened on first use of
 * {@link #getCamera()}. A tap on the preview, or the preview going away, tells the record listener
 * to stop recording; the camera is released when the surface is destroyed.
 */
public class VideoCaptureView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = VideoCaptureView.class.getSimpleName();

	private Camera camera;
	private RecordListener recordListener;
	private boolean surfaceReady = false;
	private boolean previewRequested = false;
	private boolean previewing = false;

	public VideoCaptureView(Context context) {
		this(context, null);
	}

	public VideoCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyStopRecording();
			}
		});
	}

	/**
	 * The open camera, or null when no camera can be opened.
	 */
	public Camera getCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				Log.w(TAG, "camera did not open", e);
				camera = null;
			}
		}
		return camera;
	}

	public void setRecordListener(RecordListener listener) {
		this.recordListener = listener;
	}

	/**
	 * Shows the camera picture, at once when the surface exists, otherwise as soon as it is made.
	 */
	public void startPreview() {
		previewRequested = true;
		if (surfaceReady) {
			beginPreview();
		}
	}

	private void beginPreview() {
		Camera c = getCamera();
		if (c == null || previewing) {
			return;
		}
		try {
			c.setPreviewDisplay(getHolder());
			boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			c.setDisplayOrientation(portrait ? 90 : 0);
			c.startPreview();
			previewing = true;
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "preview did not start", e);
		}
	}

	private void notifyStopRecording() {
		if (recordListener != null) {
			recordListener.stopRecording();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (previewRequested) {
			beginPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		notifyStopRecording();
		if (camera != null) {
			try {
				if (previewing) {
					camera.stopPreview();
				}
				camera.release();
			} catch (RuntimeException e) {
				Log.w(TAG, "camera release", e);
			}
			camera = null;
			previewing = false;
		}
	}
}
