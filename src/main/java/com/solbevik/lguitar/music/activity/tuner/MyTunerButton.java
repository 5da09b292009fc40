/*
 * A button that flips a private checked flag on every click and reports the pressed, enabled and
 * selected drawable state while that flag is set.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyTunerButton extends Button {
	private boolean checked;
	public MyTunerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override  
    public boolean performClick() {
		checked = !checked;
		return super.performClick();
	}
	
	 @Override  
	 protected int[] onCreateDrawableState(int Length) {
		 return checked ? PRESSED_ENABLED_SELECTED_STATE_SET : EMPTY_STATE_SET;
	}
}
