/*
 * Caches the screen width, screen height and content view top in static fields on the first
 * getInstance call, and derives a bar height and a content height from them. Later calls keep
 * those first values, and every getter returns 0 before any call.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.app.Activity;
import android.view.Window;

import lib.tan8.util.ScreenTools;

public class windowsHW {
	private static int screenWidth;
	private static int screenHeight;
	private static int contentTop;
	private static windowsHW instance=null;
	private windowsHW() {
	}
	public static void refresh(){
		
	}
	public static windowsHW getInstance(Activity context) {
		if (instance == null) {
			contentTop=context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			// 获得手机屏幕大小
			screenWidth= ScreenTools.getScreenWidth();
			screenHeight=ScreenTools.getScreenHeight();
	        instance = new windowsHW();
	    }else{
			refresh();
		}
        return instance;
	}
	public static int getContentHeight(){
		return screenHeight-getBarHeight()-contentTop;
	}
	public static int getBarHeight(){
		// E.g. a width of 1080 gives round(97.2) = 97.
		return (int) Math.round(screenWidth*0.09);
	}
	public static int getScreenWidth(){
		return screenWidth;
	}
	public static int getScreenHeight(){
		return screenHeight;
	}
}
