package com.evtania.play.guitar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * The score pages inside MyScrollView1, which moves and zooms this view as a whole. A tap on the
 * score is passed on to the handler as GuitarPlayActivity.TOUNCH_POINT with the tap position, in
 * pixels of the visible area, as a float[] {x, y}.
 */
public class MyScrollViewContentView1 extends RelativeLayout {
	private Handler handler;

	public MyScrollViewContentView1(Context context) {
		super(context);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Called by MyScrollView1 for a tap at (x, y) of its visible area.
	 */
	void onTap(float x, float y) {
		if (handler != null) {
			Message msg = Message.obtain(handler, GuitarPlayActivity.TOUNCH_POINT, new float[] { x, y });
			handler.sendMessage(msg);
		}
	}
}
