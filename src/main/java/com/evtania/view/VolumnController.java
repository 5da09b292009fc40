/*
 * Shows a volume level as a custom short Toast, building the Toast once and reusing it.
 */
package com.evtania.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import lib.tan8.R;

/**
 * 音量控制
 * 
 */
public class VolumnController {
	private Context context;
	private Toast toast;
	private VolumnView volumnView;

	public VolumnController(Context context) {
		this.context = context;
	}

	public void show(float percentage) {
		if (toast == null) {
			toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.s, null);
			volumnView = (VolumnView) view.findViewById(R.id.au);
			toast.setView(view);
			// Anchored at the bottom, 100 pixels up.
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// Each call updates the progress and shows the same Toast again.
		volumnView.setProgress(percentage);
		toast.show();
	}
}
