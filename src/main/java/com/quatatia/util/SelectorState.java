package com.quatatia.util;

/**
 * The view states a drawable selector keeps a drawable for; DEFAULT is used when none of the
 * others applies.
 */
public enum SelectorState {
	PRESSED,
	FOCUSED,
	SELECTED,
	CHECKED,
	DISABLED,
	DEFAULT
}
