/*
 * Supplies keyboard geometry for drawing: key positions for a note, key widths, and an animated
 * width and corner radius by key colour and time.
 */
package com.lorlenor.kara.listener;

public interface GetRLPositionListener {
	public static final int	LEFT	= 0;
	public static final int	RIGHT	= 1;

	public void getRLPosition(int note , int[] positions);

	public float getAnimWidth(boolean isPianoBlack,float animTime);
	
	public int getRectRadius(boolean isPianoBlack,float animTime);
	
	public int getBlackWidth();
	
	public int getWhiteWidth();
	
	public int getWidth();
}
