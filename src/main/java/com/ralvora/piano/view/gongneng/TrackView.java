/*
 * Shows up to sixteen TrackCell rows in a vertical scrolling list. The cells are built once and
 * reused: setData re-adds and renders one cell per player track, and rest restores every track's
 * default colour and volume, then repaints the cells.
 */
package com.ralvora.piano.view.gongneng;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorlenor.global.PianoConstants;
import com.ralvora.piano.control.player.Player;

import lib.tan8.util.ScreenTools;

public class TrackView extends ScrollView{
	/**
	 * Fixed pool of 16 cells; tracks past the sixteenth get no row.
	 */
	private TrackCell[] trackArr = new TrackCell[16];
	private LinearLayout linearLayout;
	public TrackView(Context context,int width,int height) {
		super(context);
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout);
		for (int i = 0; i < trackArr.length; i++) {
			TrackCell trackCell = new TrackCell(context);
			trackArr[i] = trackCell;
		}
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
		setLayoutParams(p);
	}
	
	public void setData(){
		// The list is cleared first because a cell still attached to the layout cannot be added
		// again.
		linearLayout.removeAllViews();
		for (int i = 0; i < Player.getInstance().yd.track_count && i < trackArr.length; i++) {
			TrackCell trackCell = trackArr[i];
			trackCell.render(i);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.dip2px(60));
			linearLayout.addView(trackCell,p);
		}
	}
	
	public void rest(){
		// Same defaults as checking a track's box: colour colorArr[i % 3], e.g. track 4 gets
		// colorArr[1], and volume 1.
		for (int i = 0; i < Player.getInstance().yd.track_count; i++) {
			Player.getInstance().yd.trackColor[i] = PianoConstants.colorArr[i%3];
			Player.getInstance().yd.trackVolume[i] = 1f;
		}
		for (int i = 0; i < Player.getInstance().yd.track_count && i < trackArr.length; i++) {
			TrackCell trackCell = trackArr[i];
			trackCell.render(i);
		}
	}
	
	
}
