/*
 * Static helpers parse delimited number strings and an H:M:S.ms time, search int arrays and
 * Integer lists, build space-padded text of arrays for Logger, format numbers and binary strings,
 * read an asset as text, and unpack zip data. The zip path runs from loadZippedData through unzip
 * to resolveZipEntry. The bytes are written as data.zip under a base folder and expanded into its
 * tmp subfolder, and the first file listed there is read back. Each named entry's canonical path
 * is checked against the target before anything is written for it.
 */
package com.evtania.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib.tan8.global.TanApplication;
import lib.tan8.util.TanDebug;

public class DataUtil {

	private static String TAG = DataUtil.class.getSimpleName();
	public static String LOG_TAG = DataUtil.class.getSimpleName();

	public static float ceil(float fa) {
		return (float) Math.ceil(fa);
	}

	public static float sqrt(float fa) {
		return (float) Math.sqrt(fa);
	}

	/**
	 * Splits on the dot, then splits the part before it on colons: "01:02:03.450" gives 3*1000 +
	 * 450 + 2*60000 + 3600000 = 3723450. The digits after the dot are added as plain milliseconds.
	 * Only number-format errors are caught, and they return whatever was summed before the bad
	 * field. A missing dot or a missing colon field throws out of the method.
	 */
	public static long parseTimeToMillis(String strTime) {
		long millis = 0;
		try {
			String strMS = strTime.split("\\.")[1];
			long ms = Long.parseLong(strMS);
			String[] sts = strTime.split("\\.")[0].split("\\:");
			millis = Integer.parseInt(sts[2]) * 1000 + ms;
			millis += Integer.parseInt(sts[1]) * 1000 * 60;
			millis += Integer.parseInt(sts[0]) * 1000 * 60 * 60;
		} catch (NumberFormatException nfex) {

		}
		return millis;
	}

	public static int[] parseIntArray(String[] ss) {
		int[] rarr = new int[ss.length];
		for (int i = 0; i < ss.length; i++) {
			rarr[i] = Integer.parseInt(ss[i]);
		}
		return rarr;
	}

	public static int indexOf(int[] s, int num) {
		for (int i = 0; i < s.length; i++) {
			if (s[i] == num) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * sa must be sorted ascending. On a miss, the result is the index of the largest element below
	 * num: for {10,20,30} and 25, binarySearch gives -3, and -(-3+2) = 1. An exact hit stays put
	 * when isOnlyEq is set; otherwise it steps back one, so 20 gives 0. A value below every
	 * element gives -1, which isTurnPositive lifts to 0.
	 */
	public static int binarySearchIndex(int[] sa, int num, boolean isOnlyEq,
			boolean isTurnPositive) {
		int result = Arrays.binarySearch(sa, num);
		if (result < 0) {// 未精确匹配到
			result = -(result + 2);
		} else if (!isOnlyEq) {// 匹配到但需要往前一位
			result--;
		}

		if (isTurnPositive && result < 0) {// 需要返回非负数
			result = Math.max(0, result);
		}
		return result;
	}

	public static void addIfAbsent(ArrayList<Integer> aholder, int item) {
		int has = indexOf(aholder, item);
		if (has == -1) {
			aholder.add(item);
		}
	}

	public static void removeValue(ArrayList<Integer> aholder, int item) {
		int index = indexOf(aholder, item);
		if (index != -1) {
			// ArrayList<Integer>.remove(int) removes by position, so the found index is passed
			// rather than item itself. Only the first equal element goes.
			aholder.remove(indexOf(aholder, item));
		}
	}

	public static int indexOf(ArrayList<Integer> aholder, int item) {
		for (int i = 0; i < aholder.size(); i++) {
			if (aholder.get(i) == item) {
				return i;
			}
		}
		return -1;
	}

	public static void logIntArray(String tag, int[] data) {
		if (TanDebug.mIsDebug) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < data.length; i++) {
				sb.append("  ").append(String.valueOf(data[i]));
			}
			Logger.warn(tag, sb.toString());
		}
	}

	/**
	 * 输出字节数据
	 */
	public static String byteArrayToString(byte[] bytes) {
		// Bytes print as signed decimals, so {1,-1} gives "  1  -1". The text goes to Logger.warn
		// whatever the debug flag.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append("  ").append(String.valueOf(bytes[i]));
		}
		Logger.warn(TAG, sb.toString());
		return sb.toString();
	}

	public static String intArrayToString(int[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append("  ").append(String.valueOf(data[i]));
		}
		Logger.warn(TAG, sb.toString());
		return sb.toString();
	}

	public static String intMatrixToString(int[][] matrix) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		for (int i = 0; i < matrix.length; i++) {
			// Each row passes through intArrayToString, which logs that row by itself, and the
			// whole block is logged again below. Rows end with CRLF.
			sb.append("  ").append(intArrayToString(matrix[i])).append("\r\n");
		}
		Logger.warn(TAG, sb.toString());
		return sb.toString();
	}

	/**
	 * 随机产生指定范围的Int值
	 */
	public static int randomInt(int startVal, int range) {
		// Math.random is in [0,1) and the cast truncates, so for a positive range the result lies
		// in [startVal, startVal + range): randomInt(5, 3) gives 5, 6 or 7.
		return (int) (startVal + Math.random() * range);
	}

	/**
	 * 空数组
	 */
	public static boolean isNullOrEmpty(Object[] obj) {
		if (obj == null || obj.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 空数组
	 */
	public static boolean isNullOrEmpty(int[] obj) {
		if (obj == null || obj.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 填空填满数组中第一个空位置，且仅一个
	 */
	public static <T> void fillFirstEmptySlot(T[] obj, T value) {
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] == null) {
				obj[i] = value;
				break;
			}
		}
	}

	/**
	 * 对数字 进行千进符展示
	 */
	public static char[] formatNumber(Float number, boolean isNeedPercent) {
		// Whole values get grouped digits and ignore isNeedPercent unless the value is zero, which
		// gives "0" or "0%". Values with a fraction become a truncated percent, so 0.256 gives
		// "25%".
		int intNumber = number.intValue();
		char[] chars = null;

		float decimal = number - intNumber;// 是否存在小数点
		if (decimal == 0) {
			if (number == 0) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(0);
				if (isNeedPercent)
					stringBuilder.append("%");
				chars = stringBuilder.toString().toCharArray();
			} else {
				String tempStr = String.valueOf(intNumber);
				int length = tempStr.length();
				int junLength = 3;
				// first is the count of digits before the first comma. For 1234567 the length is
				// 7, so first is 1, and a comma goes before the 1st and 4th of the remaining
				// digits, giving "1,234,567".
				int first = length % junLength;
				StringBuilder strBuilder = new StringBuilder();

				int offset = 0;
				for (int i = 0; i < length; i++) {
					char cc = tempStr.charAt(i);
					if (i < first) {
						strBuilder.append(cc);
					} else {
						offset++;

						if (offset % junLength == 1) {
							strBuilder.append(",");
						}
						strBuilder.append(cc);
					}
				}
				String reString = strBuilder.toString();

				// When the length is a multiple of three, first is 0, so 123456 builds ",123,456"
				// and the leading comma is cut here.
				if (reString.startsWith(",")) {// 首位可能出现当第一位和,在同一位置
					reString = reString.substring(1);
				}

				chars = reString.toCharArray();
			}

		} else {// 百分比展示
			chars = String.valueOf(
					Float.valueOf(number * 100).intValue() + "%")
					.toCharArray();
		}

		return chars;

	}

	/**
	 * 截取到小数点后指定位数
	 */
	public static String truncateToDecimals(float data, int decimalPlace) {
		// Cuts the text of Float.toString instead of rounding: 3.14159f with 2 places gives
		// "3.14". 2.5f with 3 places stays "2.5" because the end is capped at the string length.
		String str = Float.toString(data);
		return str.substring(0,
				Math.min(str.indexOf(".") + decimalPlace + 1, str.length()));
	}

	/**
	 * 将整型转换成二进制字符串，不足位数时前面补0
	 */
	public static String toBinaryPadded(int number, int byteCount) {
		// Pads on the left but never cuts, so byteCount is a minimum width in characters: (5, 8)
		// gives "00000101". A negative number keeps all 32 bits.
		StringBuilder binary = new StringBuilder(Integer.toBinaryString(number));
		while (binary.length() < byteCount) { 
			binary.insert(0, "0");
		}
		return binary.toString();
	}

	public static float[] parseFloatArray(String[] ss) {
		float[] rarr = new float[ss.length];
		for (int i = 0; i < ss.length; i++) {
			rarr[i] = Float.parseFloat(ss[i].trim());
		}
		return rarr;
	}

	public static String arrayToString(Object[] obj) {
		if (obj == null) {
			return "null";
		}
		StringBuffer ret = new StringBuffer();
		ret.append("[");

		for (int i = 0; i < obj.length; i++) {
			ret.append(String.valueOf(obj[i]));

		}
		ret.append("]");
		return ret.toString();

	}

	/**
	 * A missing zip file is only logged, and the method returns without throwing. Entries with an
	 * empty name are skipped, directory entries become folders, and only file entries are counted.
	 */
	public static void unzip(String _zipFile, String _targetLocation)
			throws IOException {
		int numberOfFileUnzipped = 0;

		if (new File(_zipFile).exists() == true) {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(
					_zipFile));
			try {
			ZipEntry ze = null;

			byte[] buffer = new byte[8096];
			int read = 0;

			while ((ze = zin.getNextEntry()) != null) {
				String fileName = ze.getName();
				if (fileName.length() > 0) {
					if (TanDebug.mIsDebug) {
						Log.d(LOG_TAG, "Extracting " + fileName);
					}
					// The path check runs before any folder or file is made for the entry. An
					// entry that resolves outside the target throws IOException and ends the
					// extraction, leaving files already written in place.
					File entryFile = resolveZipEntry(_targetLocation, fileName);
					if (ze.isDirectory()) {
						File folder = entryFile;
						folder.mkdirs();
						if (TanDebug.mIsDebug) {
							Log.d(LOG_TAG, "Created directory "
									+ folder.toString());
						}
					} else {
						FileOutputStream fout = null;
						try {
							entryFile.getParentFile().mkdirs();
							fout = new FileOutputStream(entryFile);

							// read returns -1 at the end of the current entry, not of the whole
							// archive, so each file gets only its own bytes.
							while ((read = zin.read(buffer)) != -1) {
								fout.write(buffer, 0, read);
							}
						} finally {
							if (fout != null) {
								try {
									fout.close();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}
						numberOfFileUnzipped++;
					}

				}
				zin.closeEntry();
			}
			if (numberOfFileUnzipped > 0) {
				Log.d(LOG_TAG,
						Integer.toString(numberOfFileUnzipped) + "Files unzipped.");
			}

			} finally {
				zin.close();
			}
		} else {
			Log.d(LOG_TAG, "File not exist : " + _zipFile + "!");
		}
	}

	private static File resolveZipEntry(String targetLocation, String entryName)
			throws IOException {
		// Resolving "." in canonical form gives a normalized base. The prefix needs a trailing
		// separator so a sibling such as "/data/tmp2" does not pass for "/data/tmp". An entry like
		// "../x" resolves beside the target and is rejected.
		String basePath = new File(targetLocation, ".").getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		File entryFile = new File(targetLocation, entryName);
		String entryPath = entryFile.getCanonicalPath();
		if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ entryName);
		}
		return entryFile;
	}

	public static byte[] loadZippedData(String basePath, byte[] zippedData) {
		// write zipped
		String zipFileName = "data.zip";
		String tempZipFilePath = FileUtil.writeExternalFile(basePath,
				zipFileName, zippedData);
		if (basePath == null || tempZipFilePath == null) {
			return null;
		}

		// unzip
		String unzipTempPath = basePath + "/tmp";
		File unzipTempDir = new File(unzipTempPath);
		// The tmp folder is emptied first, so files left by an earlier call are not picked up as
		// the result.
		FileUtil.deleteContents(unzipTempDir);
		if (!unzipTempDir.exists()) {
			unzipTempDir.mkdir();
		}

		try {
			unzip(tempZipFilePath, unzipTempPath);

			// load data in unzip temp dir
			File df = new File(unzipTempPath);
			if (df.isDirectory()) {
				// The loop returns on its first pass with the bytes of fs[0], the first name
				// listFiles yields, whose order File does not define. An empty folder, or an
				// IOException from unzip, gives null.
				File[] fs = df.listFiles();
				for (int i = 0; i < fs.length; i++) {
					return FileUtil.readFileBytes(fs[0].getAbsolutePath());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public static int[] parseIntList(String str) {
        // Elements are not trimmed, so "1, 2" throws NumberFormatException on " 2". An empty
        // string yields one empty element, which also throws.
        String[] strArr = str.split(",");
        int[] intArr = new int[strArr.length];
        //可以对数组元素做数据是否正确的校验，本方法省略
        for (int i=0; i<strArr.length; i++) {
            intArr[i] = Integer.parseInt(strArr[i]);
        }
        return intArr;
	}
	
	public static String readAssetText(String fileName,String decoder){
		String ret = "";

		// A null or empty decoder falls back to UTF-8. An unknown charset name raises
		// UnsupportedEncodingException, which is an IOException, so the method returns "" just as
		// for a missing asset.
		if (TextUtils.isEmpty(decoder)) {
			decoder = "utf-8";
		}
		try {  
			InputStream inputStream = TanApplication.getContext().getAssets().open(fileName); 
			int size = inputStream.available();  
			byte[] bts = new byte[size];  
			inputStream.read(bts);  
			inputStream.close();  
			ret = new String(bts,decoder);  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  

		return ret;
	}
}
