package com.evtania.util;

import android.view.MotionEvent;
import android.view.View;

import com.lorlenor.keyboard.PianoKey;

/**
 * Touch feedback for the piano player: pressed look of keyboard keys and of buttons.
 */
public class UIUtils {

	private static final float PRESSED_ALPHA = 0.5f;

	private static View.OnTouchListener buttonTouchListener;

	/**
	 * Shows the key as held down.
	 */
	public static void showPressed(PianoKey key) {
		key.isKeyDown = true;
		key.update();
	}

	/**
	 * Shows the key as released.
	 */
	public static void showReleased(PianoKey key) {
		key.isKeyDown = false;
		key.update();
	}

	/**
	 * A shared listener that dims a view while it is touched. It does not consume the touch, so
	 * the view's click listener still runs.
	 */
	public static View.OnTouchListener getButtonTouchListener() {
		if (buttonTouchListener == null) {
			buttonTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							v.setAlpha(PRESSED_ALPHA);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							v.setAlpha(1f);
							break;
						default:
							break;
					}
					return false;
				}
			};
		}
		return buttonTouchListener;
	}
}
