package com.evtania.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the volume for a moment over the screen, as a toast holding a {@link VolumnView}. Each
 * call updates the same toast.
 */
public class VolumeIndicator {

	private final Toast toast;
	private final VolumnView volumnView;

	public VolumeIndicator(Context context) {
		volumnView = new VolumnView(context);
		toast = new Toast(context);
		toast.setView(volumnView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	/**
	 * @param progress the volume, 0-100
	 */
	public void setProgress(int progress) {
		volumnView.setProgress(progress);
		toast.show();
	}
}
