package com.lorlenor.constant;

import com.ralvora.R;

/**
 * Layout tables of the 88-key piano. A key index runs from 0 (A0, MIDI note 21) to 87 (C8, MIDI
 * note 108). The 52 white keys and the 36 black keys are each numbered left to right, and the
 * tables below map those numbers back to key indexes.
 */
public class PianoKeyboardData {

	public static final int KEY_COUNT = 88;
	public static final int WHITE_KEY_COUNT = 52;
	public static final int BLACK_KEY_COUNT = 36;

	/**
	 * White key number (0..51) to key index. For example entry 2 is key 3, the lowest C.
	 */
	public static final int[] WHITE_KEY_INDEXES = new int[WHITE_KEY_COUNT];

	/**
	 * Black key number (0..35) to key index. WHITE_KEY_INDEXES is built the same way, so
	 * BLACK_KEY_INDEXES[k] - k is the number of the white key right of black key k.
	 */
	public static final int[] BLACK_KEY_INDEXES = new int[BLACK_KEY_COUNT];

	/** Same table as {@link #WHITE_KEY_INDEXES}. */
	public static final int[] whiteKeyIndexes = WHITE_KEY_INDEXES;
	/** Same table as {@link #BLACK_KEY_INDEXES}. */
	public static final int[] blackKeyIndexes = BLACK_KEY_INDEXES;
	/** Same table as {@link #WHITE_KEY_INDEXES}. */
	public static final int[] a = WHITE_KEY_INDEXES;
	/** Same table as {@link #BLACK_KEY_INDEXES}. */
	public static final int[] b = BLACK_KEY_INDEXES;

	/**
	 * Key images indexed by direction (PianoKeyView.LEFT 0, RIGHT 1); index 1 is the starting
	 * image.
	 */
	public static final int[] WHITE_KEY_RES = new int[] { R.drawable.selector_key_white_left, R.drawable.selector_key_white_right };
	public static final int[] BLACK_KEY_RES = new int[] { R.drawable.selector_key_black_left, R.drawable.selector_key_black_right };

	/** Same images as {@link #WHITE_KEY_RES}. */
	public static final int[] whiteKeyType = WHITE_KEY_RES;
	/** Same images as {@link #BLACK_KEY_RES}. */
	public static final int[] blackKeyType = BLACK_KEY_RES;
	/** Same images as {@link #WHITE_KEY_RES}. */
	public static final int[] whiteKeyModel = WHITE_KEY_RES;
	/** Same images as {@link #BLACK_KEY_RES}. */
	public static final int[] blackKeyModel = BLACK_KEY_RES;
	/** Same images as {@link #WHITE_KEY_RES}. */
	public static final int[] e = WHITE_KEY_RES;
	/** Same images as {@link #BLACK_KEY_RES}. */
	public static final int[] f = BLACK_KEY_RES;

	/**
	 * All key images: white left, white right, black left, black right. Index 0 is a white key
	 * image and index 2 a black one.
	 */
	public static final int[] KEY_IMAGE_RES = new int[] { WHITE_KEY_RES[0], WHITE_KEY_RES[1], BLACK_KEY_RES[0], BLACK_KEY_RES[1] };

	static {
		int white = 0, black = 0;
		for (int key = 0; key < KEY_COUNT; key++) {
			if (isWhiteKey(key)) {
				WHITE_KEY_INDEXES[white++] = key;
			} else {
				BLACK_KEY_INDEXES[black++] = key;
			}
		}
	}

	/**
	 * @param key key index 0..87 (A0 is 0); other values are taken modulo the octave
	 * @return true for a white key. Counted from A, the black keys are the 2nd, 5th, 7th, 10th and
	 *         12th semitones (A#, C#, D#, F#, G#).
	 */
	public static boolean isWhiteKey(int key) {
		switch (((key % 12) + 12) % 12) {
		case 1:
		case 4:
		case 6:
		case 9:
		case 11:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Same as {@link #isWhiteKey(int)}.
	 */
	public static boolean a(int key) {
		return isWhiteKey(key);
	}

	/**
	 * @param key key index 0..87
	 * @return the number (0..51) of the white key, counted from the left; for a black key, that of
	 *         the white key right of it. For example key 3 (the lowest C) is white key 2.
	 */
	public static int whiteKeyNumber(int key) {
		int n = 0;
		for (int k = 0; k < key; k++) {
			if (isWhiteKey(k)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * @return 1 for a black key, 0 for a white key
	 */
	public static int blackKeyBit(int key) {
		return isWhiteKey(key) ? 0 : 1;
	}
}
