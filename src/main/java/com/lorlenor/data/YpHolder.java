package com.lorlenor.data;

import com.ralvora.model.SheetEntity;

/**
 * The sheet the com.ralvora player opens next: the com.ralvora GetYpTask puts the sheet it loaded
 * here, and the com.ralvora Player reads it when it loads. (The com.lorlenor player uses
 * PlayData.getYp in the same way.)
 */
public class YpHolder {

	/** Stays null until a sheet is loaded. */
	public static SheetEntity current = null;
}
