package com.evtania.ui.media.encoder;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the camera picture and the microphone into an MP4 file. Recording starts as soon as
 * the encoder is built on an open camera and ends with stop(), which hands the file to the
 * callback. Without a camera, or when the recorder can't start, the callback gets onRecordError.
 */
public class RecordEncoder {

	/**
	 * Told the outcome of one recording.
	 */
	public interface Callback {
		void onRecordFinished(File file);

		void onRecordError(String message);
	}

	private static final String TAG = RecordEncoder.class.getSimpleName();

	private final Callback callback;
	private final int width;
	private final int height;
	private final int orientation;
	private final Camera camera;
	private MediaRecorder mediaRecorder;
	private File outputFile;
	private boolean recording = false;

	/**
	 * @param width       screen width in px, used to pick the recording quality
	 * @param height      screen height in px
	 * @param orientation a Configuration.ORIENTATION_* value; portrait turns the picture by 90°
	 * @param camera      the open camera of the preview, or null
	 */
	public RecordEncoder(Callback callback, int width, int height, int orientation, Camera camera) {
		this.callback = callback;
		this.width = width;
		this.height = height;
		this.orientation = orientation;
		this.camera = camera;
		start();
	}

	private void start() {
		if (camera == null) {
			fail("no camera");
			return;
		}
		outputFile = newOutputFile();
		mediaRecorder = new MediaRecorder();
		try {
			camera.unlock();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Small screens record in 480p, larger ones in 720p.
			int quality = Math.min(width, height) >= 720 ? CamcorderProfile.QUALITY_720P
					: CamcorderProfile.QUALITY_480P;
			if (CamcorderProfile.hasProfile(quality)) {
				mediaRecorder.setProfile(CamcorderProfile.get(quality));
			} else {
				mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			}
			mediaRecorder.setOrientationHint(orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
			mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			recording = true;
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "recorder did not start", e);
			release();
			fail(e.getMessage());
		}
	}

	/**
	 * Ends the recording and passes the file on. Calling it when nothing records does nothing.
	 */
	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		boolean written = true;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when no frame was received; the file is then unusable.
			written = false;
		}
		release();
		if (written && outputFile.length() > 0) {
			callback.onRecordFinished(outputFile);
		} else {
			outputFile.delete();
			fail("empty recording");
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public File getOutputFile() {
		return outputFile;
	}

	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			try {
				camera.lock();
			} catch (RuntimeException e) {
				Log.w(TAG, "camera lock", e);
			}
		}
	}

	private void fail(String message) {
		if (callback != null) {
			callback.onRecordError(message == null ? "" : message);
		}
	}

	private static File newOutputFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "tan8/video");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
	}
}
