/*
 * Compresses images into a temp cache directory, starting from either a file path or a bitmap.
 * Each entry point first calls loadConfig, which reads limits from the compress config section and
 * creates the cache directory. An image whose shorter side exceeds minBoardSize is scaled down so
 * that side equals minBoardSize; for files, this also requires the file to exceed maxFileSize.
 * JPEG quality drops to compressPercent when the data is still over maxFileSize. File results are
 * cached under a name derived from the source path, while bitmaps get a new time-named file each
 * call.
 */
package com.evtania.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lib.tan8.util.BitmapUtil;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.FileSizeUtil;
import lib.tan8.util.TanDebug;

public class ImgProcessUtil{
	private static File cacheDir;

	/**
	 * Byte threshold, 50 KB by default, above which output is written at compressPercent quality.
	 */
	public static int maxFileSize = 50 * 1024;
	/**
	 * JPEG quality (0 to 100) used for oversize images; loadConfig derives it from a fraction, so
	 * 0.3 gives 30.
	 */
	public static int compressPercent = 30;

	public static float scaleBase = 1000;
	public static float scaleLimit = 2000;
	/**
	 * Target length in pixels for the shorter side; images whose shorter side is larger are scaled
	 * down to it.
	 */
	public static int minBoardSize = 1000;

	/**
	 * Decode config passed to BitmapFactory. loadConfig maps the strings RGB_565, ARGB_8888 and
	 * ALPHA_8, and any other value keeps the previous setting.
	 */
	public static Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;

	static String filePrefix = "file://";

	public static void loadConfig(){
		maxFileSize = ConfigUtil.getInteger("compress", "max_size", 50 * 1024);
		compressPercent = (int)(ConfigUtil.getDouble("compress", "compress_percent", 0.3) * 100);
		minBoardSize = ConfigUtil.getInteger("compress", "min_board_size", 1000);

		String configInPreferredConfig = ConfigUtil.getString("compress", "inPreferredConfig", "RGB_565");
		if (TextUtils.equals("RGB_565", configInPreferredConfig)) {
			preferredConfig = Bitmap.Config.RGB_565;
		} else if (TextUtils.equals("ARGB_8888", configInPreferredConfig)) {
			preferredConfig = Bitmap.Config.ARGB_8888;
		} else if (TextUtils.equals("ALPHA_8", configInPreferredConfig)) {
			preferredConfig = Bitmap.Config.ALPHA_8;
		}

		// The directory is resolved and created on the first call only; later calls keep the same
		// one.
		if(cacheDir == null){
			cacheDir = new File(CommonConstant.getCachePath(), "temp");
			if(!cacheDir.exists()) cacheDir.mkdirs();
		}
	}

	/**
	 * 对文件进行压缩并返回压缩后的文件地址，若文件中存在原压缩文件，则直接使用原压缩文件
	 */
	public static String compressFile(String filePath){
		return compressFileWithSize(filePath, null);
	}

	/**
	 * The cache is keyed by the source path and file name. An existing file of that name in the temp directory
	 * is returned without re-encoding.
	 */
	public static String compressFileWithSize(String filePath, int[] outSize){
		loadConfig();

		filePath = stripFilePrefix(filePath);

		String result = filePath;

		File oldFile = new File(filePath);
		// The cache name is the hex hash of the absolute source path plus the file name, so
		// same-named files from different directories get different names unless their path hashes
		// match.
		File newFile = new File(cacheDir.getPath() + File.separator + Integer.toHexString(oldFile.getAbsolutePath().hashCode()) + "_" + oldFile.getName());
		if(!newFile.exists()){// 若存在已经压缩过的文件，直接打开
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inPreferredConfig = preferredConfig;
			ops.inPurgeable = true;
			ops.inInputShareable = true;
			ops.inTempStorage = new byte[16 * 1024];

			boolean needCompressSize = FileSizeUtil.getFileSize(oldFile) > maxFileSize;

			ops.inJustDecodeBounds = true;
			// A bounds-only decode fills outWidth and outHeight without loading pixels.
			BitmapFactory.decodeFile(filePath, ops);

			float width = ops.outWidth;
			float height = ops.outHeight;

			float minBoard = Math.min(width, height);

			boolean needCompressBoard = minBoard > minBoardSize;

			Bitmap newBmp = null;
			if(needCompressSize && needCompressBoard){ // 当文件大小和尺寸都超过一定值时，压缩尺寸
				// Example: a 4000x3000 file over maxFileSize gives a scale of 1000/3000, about
				// 0.33, for roughly 1333x1000.
				float scale = getScaleRatio(minBoard);

				ops.inJustDecodeBounds = false;
				Bitmap oldBmp = BitmapFactory.decodeFile(filePath, ops);
				newBmp = BitmapUtil.scaleImage(oldBmp, scale, scale);
				BitmapUtil.saveBitmap(newBmp, newFile);

				if(TanDebug.mIsDebug){
					Logger.debug("imgcompress", "orig: w:" + width + "  h:" + height + " size:" + FileSizeUtil.formetFileSize(FileSizeUtil.getFileSize(oldFile)));
					Logger.debug("imgcompress", "scale: w:" + newBmp.getWidth() + "  h:" + newBmp.getHeight());
				}

				oldBmp.recycle();

				// From here the scaled file stands in for the source, so the quality check below
				// measures the scaled size.
				oldFile = newFile;
			}

			if(newBmp == null){
				ops.inJustDecodeBounds = false;
				// Without scaling, the full image is decoded from the source file.
				newBmp = BitmapFactory.decodeFile(oldFile.getPath(), ops);
				if(TanDebug.mIsDebug){
					Logger.debug("imgcompress", "orig: w:" + newBmp.getWidth() + "  h:" + newBmp.getHeight() + " size:" + FileSizeUtil.formetFileSize(FileSizeUtil.getFileSize(oldFile)));
				}
			}

			// Quality stays 100 unless the file, scaled or not, is still over maxFileSize.
			int quality = (FileSizeUtil.getFileSize(oldFile) > maxFileSize) ? compressPercent : 100;


			FileOutputStream fos = null;
			try{
				// Overwrites newFile, including the scaled copy saved above; on
				// FileNotFoundException, result stays the source path.
				fos = new FileOutputStream(newFile);
				writeJpeg(newBmp, fos, quality);
				result = newFile.getPath();
				if(TanDebug.mIsDebug){
					Logger.debug("imgcompress", "compress: w:" + newBmp.getWidth() + "  h:" + newBmp.getHeight() + " size:" + FileSizeUtil.formetFileSize(FileSizeUtil.getFileSize(newFile)));
				}
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}finally{
				if(newBmp != null) newBmp.recycle();
				if(fos != null){
					try{
						fos.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}else{
			result = newFile.getPath();
			if(TanDebug.mIsDebug){
				Logger.debug("imgcompress", " cacheSize:" + FileSizeUtil.formetFileSize(FileSizeUtil.getFileSize(newFile)));
			}
		}

		// Sizes are filled only when the caller passes a non-zero first element, and they come
		// from the source file, not the compressed one.
		if(outSize != null && outSize[0] != 0){
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(filePath, ops);
			outSize[0] = ops.outWidth;
			outSize[1] = ops.outHeight;
		}

		return result;
	}

	public static String compressBitmap(Bitmap source, int[] outSize){
		loadConfig();

		float width = source.getWidth();
		float height = source.getHeight();
		float minBoard = Math.min(width, height);

		// Unlike the file-path variant, outSize is filled whenever it is non-null and is then
		// updated to the scaled size.
		if(outSize != null){
			outSize[0] = (int) width;
			outSize[1] = (int) height;
		}

		Bitmap newBmp = source;

		if(TanDebug.mIsDebug){
			Logger.debug("imgcompress", "orig2: w:" + width + "  h:" + height + " size:" + FileSizeUtil.formetFileSize(source.getByteCount()));
		}

		int quality = 100;

		boolean needCompressBoard = minBoard > minBoardSize;
		if(needCompressBoard){
			float scale = getScaleRatio(minBoard);
			newBmp = BitmapUtil.scaleImage(source, scale, scale);
			if(outSize != null){
				outSize[0] = newBmp.getWidth();
				outSize[1] = newBmp.getHeight();
			}

			// Compares the encoded JPEG size, not the in-memory byte count, against maxFileSize.
			int size = BitmapUtil.bitmapToByte(newBmp).length;
			if(TanDebug.mIsDebug){
				Logger.debug("imgcompress2", "scale: w:" + newBmp.getWidth() + "  h:" + newBmp.getHeight() + " size:" + FileSizeUtil.formetFileSize(size));
			}

			if(size > maxFileSize) quality = compressPercent;

		}else if(BitmapUtil.bitmapToByte(source).length > maxFileSize){
			quality = compressPercent;
		}

		// The file name is the current time in milliseconds, and the path is returned even if
		// writing fails.
		long fileName = System.currentTimeMillis();
		String result = cacheDir.getPath() + File.separator + fileName + ".jpg";
		File newFile = new File(result);

		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(newFile);
			writeJpeg(newBmp, fos, quality);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}finally{
			// When no scaling happens, newBmp is the source itself, so the caller's bitmap is
			// recycled here.
			newBmp.recycle();
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	private static float getScaleRatio(float minBoard){
		// Example: a shorter side of 1500 gives 1000/1500, about 0.667, which brings it to the
		// default minBoardSize.
		return minBoardSize / minBoard;
	}

	/**
	 * 将Bitmap转换为Jpg，并写入流
	 */
	public static boolean writeJpeg(Bitmap bitmap, OutputStream stream, int quality){
		// Returns the result reported by Bitmap.compress; quality runs from 0 to 100.
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	/**
	 * 去除文件地址中的filePrefix
	 */
	public static String stripFilePrefix(String path){
		if(path.startsWith(filePrefix)){
			return path.replace(filePrefix, "");
		}
		return path;
	}
}
