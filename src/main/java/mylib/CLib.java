/*
 * Declares JNI entry points for reading and writing files by id, reading images, getting and
 * setting a paid flag, and getting URLs; these are implemented in native code. The deprecated Java
 * helpers do not call the native methods. set_is_paid_extend does nothing, get_is_paid_extend
 * always returns true, and the URL helpers build strings from PianoConstants.
 */
package mylib;

import com.lorlenor.global.PianoConstants;

public class CLib {

	public static native void writeYpFile(int id, byte[] bytes, String a,
			String b);

	public static native byte[] readImgFile(int a, int b, String c, String d);

	public static native byte[] readYpFile(int a, byte[] b, String c, String d);

	public static native boolean get_is_paid(String paidStatus);

	public static native void set_is_paid(boolean isPaid, String paidStatus);

	public static native String getUrl(int ypid);

	public static native String getUrl2();

	@Deprecated
	public static void set_is_paid_extend(boolean ispaid) {
	}

	@Deprecated
	public static boolean get_is_paid_extend() {
		return true;
	}

	@Deprecated
	public static String getUrl_extend(int ypid) {
		// Example: ypid 42 gives PianoConstants.URL1 followed by "?ypid=42".
		return PianoConstants.URL1 + "?ypid=" + ypid;
	}

	@Deprecated
	public static String getUrl2_extend() {
		return PianoConstants.URL2;
	}

	@Deprecated
	public static native void writeYpFile(int a, byte[] bytes, String b);

	@Deprecated
	public static native byte[] readImgFile(int a, int b, String c);

	@Deprecated
	public static native byte[] readYpFile(int a, byte[] b, String c);

	@Deprecated
	public static native void getArray(byte[] arrBytes, int row, int column);

}
