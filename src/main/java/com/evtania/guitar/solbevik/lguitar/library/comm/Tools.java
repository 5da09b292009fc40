package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.graphics.Bitmap;

/**
 * Small helpers of the guitar tools: bitmap scaling and the bit-to-hex step of the light frames.
 */
public class Tools {

	/**
	 * Scales to exactly width x height with filtering. A size that is not positive yet (a view
	 * before layout) leaves the bitmap as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * A string of '0'/'1' digits as upper-case hex, four digits per hex character, most
	 * significant first: the 32 fret bits of one string give 8 characters. A length that is not a
	 * multiple of 4 is padded with zeros on the left.
	 */
	public static String toHex(String bits) {
		if (bits == null) {
			return "";
		}
		int pad = (4 - bits.length() % 4) % 4;
		StringBuilder padded = new StringBuilder(bits.length() + pad);
		for (int i = 0; i < pad; i++) {
			padded.append('0');
		}
		padded.append(bits);
		StringBuilder hex = new StringBuilder(padded.length() / 4);
		for (int i = 0; i < padded.length(); i += 4) {
			int v = 0;
			for (int j = 0; j < 4; j++) {
				v = (v << 1) | (padded.charAt(i + j) == '1' ? 1 : 0);
			}
			hex.append(Character.toUpperCase(Character.forDigit(v, 16)));
		}
		return hex.toString();
	}
}
