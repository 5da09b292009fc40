/*
 * Sizes stateCount from the number of SelectorState constants; Builder is empty.
 */
package com.quatatia.util;

public class DrawableSelector {
	private static final int stateCount = SelectorState.values().length;
	
	public static class Builder {
		
	}
}
