/*
 * Shows a full-screen camera preview in a VideoCaptureView and wraps its camera in a RecordEncoder
 * sized to the screen and orientation. As the view's RecordListener, the activity stops the
 * encoder when stopRecording is called. Back ends the activity with RESULT_CANCELED, and
 * finishWithResult ends it with RESULT_OK and an empty intent.
 */
package com.evtania.ui.media;

import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evtania.R;
import com.evtania.listener.RecordListener;
import com.evtania.ui.base.BSActivity;
import com.evtania.ui.media.encoder.RecordEncoder;
import com.evtania.view.VideoCaptureView;

import lib.tan8.util.ScreenTools;

public class RecorderActivity extends BSActivity implements RecordListener {
	private String simpleName = RecorderActivity.class.getSimpleName();
	VideoCaptureView captureView;
	private SensorManager sensorManager;
	private RecordEncoder recorder;

	@Override
	public void setRootView() {
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_recorder);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initWidget() {
		captureView = (VideoCaptureView) findViewById(R.id.cameraview);
		captureView.setRecordListener(this);
		RecorderCallback recordCallback = new RecorderCallback(this);
		int orientation = getResources().getConfiguration().orientation;

		new ScreenTools();
		int screenWidth = ScreenTools.getScreenWidth();
		int screenHeight = ScreenTools.getScreenHeight();
		// The encoder gets the capture view's camera and is built before the preview starts.
		recorder = new RecordEncoder(recordCallback, screenWidth, screenHeight, orientation, captureView.getCamera());
		captureView.startPreview();
		initSensor();
	}

	public void initSensor() {
		// The string is the value of Context.SENSOR_SERVICE.
		sensorManager = ((SensorManager) getSystemService("sensor"));
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void onBackPressed() {
		cancelAndFinish();
	}

	@Override
	public void stopRecording() {
		// Called through RecordListener by the capture view, this stops only the encoder.
		recorder.stop();
	}

	final void finishWithResult() {
		Intent intent = new Intent();
        setResult(RESULT_OK, intent);
		finish();
	}

	private void cancelAndFinish() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
