/*
 * Turns raw MotionEvents into drag, two-finger scale and tap calls on delegate, tracking at most
 * the first two pointers. Start and latest positions are kept in public fields that the delegate
 * reads. delegate must be set before any event arrives, since every action calls it.
 */
package com.ralvora.piano.view.sheet;

import android.view.MotionEvent;

public class MTouch {
	
	public boolean isTouch;
	public float start_x0;
	public float start_y0;
	public float start_x1;
	public float start_y1;
	public float end_x0;
	public float end_y0;
	public float end_x1;
	public float end_y1;
	
	private long startTime=-1;
	
	private int moveTimes=0;
	
	public MTouchDelegate delegate;

	public void touch(MotionEvent event){
		int actionMasked = event.getActionMasked();
		int pointerCount = event.getPointerCount();
		int actionIndex = event.getActionIndex();
		switch(actionMasked){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			isTouch = true;
			// Any new finger clears the tap timer and only a first finger restarts it, so a
			// gesture that ever had two fingers cannot count as a tap.
			startTime = -1;
			if(pointerCount==1){
				startTime = System.nanoTime();
				moveTimes = 0;
				start_x0 = event.getX(0);
				start_y0 = event.getY(0);
				delegate.onMTouchReadyDrag();
			}else{
				// A third or later finger is ignored.
				if(actionIndex<2){
					start_x0 = event.getX(0);
					start_y0 = event.getY(0);
					start_x1 = event.getX(1);
					start_y1 = event.getY(1);
					delegate.onMTouchReadyScale();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			if(pointerCount==1){
				isTouch = false;
				// A tap needs under 800,000,000 ns (0.8 s) from the first touch and fewer than 5
				// move events.
				delegate.onMTouchCancel(startTime>0 && System.nanoTime()-startTime<800000000 && moveTimes<5?true:false);
			}else{
				if(actionIndex<2){
					// pointerCount still counts the lifted finger. With 2, one finger remains and
					// the drag restarts from it; with 3 or more, the pair is rebuilt from the
					// surviving finger and index 2.
					if(actionIndex==0){
						start_x0 = event.getX(1);
						start_y0 = event.getY(1);
					}else if(actionIndex==1){
						start_x0 = event.getX(0);
						start_y0 = event.getY(0);
					}
					if(pointerCount==2){
						delegate.onMTouchReadyDrag();
					}else{
						start_x1 = event.getX(2);
						start_y1 = event.getY(2);
						delegate.onMTouchReadyScale();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(pointerCount==1){
				moveTimes++;
				end_x0 = event.getX(0);
				end_y0 = event.getY(0);
				delegate.onMTouchDrag();
			}else{
				end_x0 = event.getX(0);
				end_y0 = event.getY(0);
				end_x1 = event.getX(1);
				end_y1 = event.getY(1);
				delegate.onMTouchScale();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			delegate.onMTouchCancel(false);
			break;
		}
	}
	
}
