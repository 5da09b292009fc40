package com.ralvora.piano.view.sheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class MyButton extends Button {
	
	/**
	 * Shared by every instance, and the cast means it works only on MyButton. Returning false lets
	 * normal click handling still run.
	 */
	private static OnTouchListener onTouchListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			MyButton o = (MyButton) v;
			int actionMasked = event.getAction();
			if(actionMasked==MotionEvent.ACTION_DOWN){
				o.setBackgroundResource(o.resid2);
			}else if(actionMasked==MotionEvent.ACTION_UP||actionMasked==MotionEvent.ACTION_CANCEL){
				o.setBackgroundResource(o.resid1);
			}
			return false;
		}
	};

	int resid1;
	int resid2;
	
	public MyButton(Context context,int resid1,int resid2) {
		super(context);
		this.resid1 = resid1;
		this.resid2 = resid2;
		setBackgroundResource(this.resid1);
		setOnTouchListener(onTouchListener);
	}

}
