/*
 * Button that swaps between two background resources while it is pressed.
 */
package com.ralvora.piano.view.sheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class MyButton extends Button {
	
	/**
	 * One static listener serves every MyButton and reads the resource ids from the touched view.
	 * Returning false lets normal click handling continue.
	 */
	private static OnTouchListener onTouchListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			MyButton o = (MyButton) v;
			int actionMasked = event.getAction();
			if(actionMasked==MotionEvent.ACTION_DOWN){
				o.setBackgroundResource(o.pressedResid);
			}else if(actionMasked==MotionEvent.ACTION_UP||actionMasked==MotionEvent.ACTION_CANCEL){
				o.setBackgroundResource(o.normalResid);
			}
			return false;
		}
	};

	int normalResid;
	int pressedResid;
	
	public MyButton(Context context,int normalResid,int pressedResid) {
		super(context);
		this.normalResid = normalResid;
		this.pressedResid = pressedResid;
		setBackgroundResource(this.normalResid);
		setOnTouchListener(onTouchListener);
	}

}
