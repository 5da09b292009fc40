package org.cocos2dx.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtania.guitar.solbevik.lguitar.library.comm.AboutMenuInit;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;

import org.cocos2dx.application.ContextKeeper;

/**
 * Bluetooth helpers: the old-protocol light frame and hex conversion of the bytes written to and
 * read from the guitar.
 */
public class BlueToothUtil {

	/**
	 * One old-protocol light set as hex. field is [fret 0..31][string 0..5], 1 = lit. Frets 25..31
	 * carry the set's 7-bit brightness (127 - step * 4, the step read from the "guitarSetting"
	 * preferences): the front set (front = true, the current beat) uses the fvPower setting, the
	 * other set the bvPower setting. Each string then gives its 32 fret bits, fret 0 first, as 8
	 * hex characters: 48 characters, 24 bytes, per set. field is not changed.
	 */
	public static String setLight(int[][] field, boolean front) {
		int step = front ? AboutMenuInit.fvPowerDefault : AboutMenuInit.bvPowerDefault;
		Context context = ContextKeeper.getContext();
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
			step = front ? prefs.getInt(AboutMenuInit.fvPowerKey, AboutMenuInit.fvPowerDefault)
					: prefs.getInt(AboutMenuInit.bvPower, AboutMenuInit.bvPowerDefault);
		}
		int power = Math.max(0, Math.min(127, 127 - step * 4));
		StringBuilder hex = new StringBuilder(48);
		for (int string = 0; string < 6; string++) {
			StringBuilder bits = new StringBuilder(32);
			for (int fret = 0; fret < 25; fret++) {
				boolean lit = field != null && fret < field.length && field[fret] != null
						&& string < field[fret].length && field[fret][string] == 1;
				bits.append(lit ? '1' : '0');
			}
			for (int bit = 6; bit >= 0; bit--) {
				bits.append(((power >> bit) & 1) == 1 ? '1' : '0');
			}
			hex.append(Tools.toHex(bits.toString()));
		}
		return hex.toString();
	}

	/**
	 * "0AFF" gives {0x0A, 0xFF}. Upper and lower case are both read; an odd last character is
	 * dropped.
	 */
	public static byte[] hexStringToByte(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		int len = hex.length() / 2;
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}

	/**
	 * Two lower-case hex characters per byte, {0x0A, 0xFF} gives "0aff". Null gives "".
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/**
	 * Bluetooth 4.0 (BLE) needs Android 4.3 and a device that has BLE and a bluetooth adapter.
	 */
	public static boolean isBleSupport() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return false;
		}
		Context context = ContextKeeper.getContext();
		if (context != null
				&& !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		return BluetoothAdapter.getDefaultAdapter() != null;
	}
}
