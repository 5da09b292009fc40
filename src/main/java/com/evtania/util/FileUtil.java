/*
 * Provides static helpers for storage work: reading and writing raw bytes, gunzipping buffers, and
 * deleting files and folders. It also manages cache files kept under CommonConstant.getCacheDir(),
 * which are named from a music id and a section id, plus serialized objects stored in cache
 * subfolders. Most methods catch their own exceptions and signal failure with null or false. The
 * cache writers also put the error text into the ErrorInfo the caller passes in. readCacheEntry
 * relies on readStreamBytes to drain the stream.
 */
package com.evtania.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evtania.entity.ErrorInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;

public class FileUtil {
	/**
	 * Returns null for a null or empty path and on I/O errors. A path that is not a regular file
	 * also yields null, because data is never allocated.
	 */
	public static byte[] readFileBytes(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		File file = new File(filePath);
		byte[] data = null;
		try {
			if (file.isFile()) {
				data = new byte[(int) file.length()];
				BufferedInputStream bis = new BufferedInputStream(
						new FileInputStream(file));
				try {
					bis.read(data, 0, data.length);
				} finally {
					bis.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	/**
	 * Returns the path "folderName/fileName" on success. It returns null if external storage is
	 * not mounted or any step throws.
	 */
	public static String writeExternalFile(String folderName, String fileName,
			byte[] data) {
		String fileFullPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileFullPath = folderName + "/" + fileName;
			try {
				ensureDirectory(folderName);

				File cacheFile = new File(fileFullPath);
				// On a plain file, listFiles returns null, so this does nothing. If the path is a
				// directory, its contents are emptied.
				deleteContents(cacheFile);
				if (!cacheFile.exists()) {
					cacheFile.createNewFile();
				}

				// FileOutputStream truncates the file, so the new data replaces any old content.
				FileOutputStream fos = new FileOutputStream(cacheFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				fileFullPath = null;
			}
		}

		return fileFullPath;
	}

	/**
	 * Empties the folder recursively but keeps the folder itself. A file, a missing path or an
	 * unreadable folder returns at once, because listFiles gives null.
	 */
	public static void deleteContents(File containFolder) {

		File[] files = containFolder.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				deleteContents(item);
				try {
					item.delete();
				} catch (Exception e) {

				}
			} else if (item.exists()) {
				deleteContents(item);
				try {
					item.delete();
				} catch (Exception e) {

				}
			}

		}

	}

	/**
	 * 删除目录及其中的所有文件和子目录
	 * 
	 * @param dirPath
	 *            目录路径
	 * @return 删除成功返回true;否则返回false
	 */
	public static boolean deleteDirectory(String dirPath) {
		// The scan stops at the first file or subfolder that cannot be deleted, and the entries
		// after it are left in place.
		boolean flag = false;
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dirFile = new File(dirPath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// 遍历删除文件夹下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// 删除子文件
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		if (!flag) {
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            被删除文件的文件名
	 * @return 文件删除成功,返回true;否则返回false
	 */
	public static boolean deleteFile(String filePath) {
		// Returns false for a missing path or a directory, so directories need deleteDirectory.
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	public static String getExternalFilesPath() {
		String extPath = null;

		// 外置
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			// Both branches make the same getExternalFilesDir(null) call, so the storage state
			// does not change the result.
			extPath = TanApplication.getContext().getExternalFilesDir(null)
					.getPath();
		} else {
			// 扩展
			extPath = TanApplication.getContext().getExternalFilesDir(null)
					.getPath();
		}
		return extPath;
	}

	public static void ensureDirectory(String folderPath) {
		try {
			File folderFile = new File(folderPath);
			if (!folderFile.exists()) {
				// mkdirs creates any missing parents. Its boolean result is ignored, so a failure
				// to create the folder is not reported.
				folderFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on any IOException. That includes input without a valid gzip header, because
	 * the GZIPInputStream constructor reads the header at once.
	 */
	public static byte[] gunzip(byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 解压缩

		try {
			InputStream bais = new ByteArrayInputStream(data);
			GZIPInputStream gis = new GZIPInputStream(bais);

			byte[] buf = new byte[8192];

			int count;

			try {
				while ((count = gis.read(buf)) > 0) {
					baos.write(buf, 0, count);
				}
			} finally {
				gis.close();
			}
			bais.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return baos.toByteArray();

	}

	/**
	 * For example, musicID 12 and id 0 give "12_0_.yp".
	 */
	public static String buildCacheFileName(int musicID, int id) {
		return musicID + "_" + id + "_.yp";
	}

	public static boolean cacheFileExists(String filename) {
		File cacheFile = new File(CommonConstant.getCacheDir(), filename);
		return cacheFile.exists();
	}

	/**
	 * A cache counts as complete only when <musicId>.yp exists along with every section file from
	 * 0 to section-1. For example, musicId 12 and section 2 need 12.yp, 12_0_.yp and 12_1_.yp. A
	 * section of 0 or less checks only the base file.
	 */
	public static boolean isCacheComplete(int musicId, int section) {
		boolean isCompleted = false;

		String cacheName = musicId + ".yp";
		if (cacheFileExists(cacheName)) {
			isCompleted = true;
			for (int i = 0; i < section; i++) {
				// Builds the same name as buildCacheFileName.
				String filename = musicId + "_" + i + "_" + ".yp";
				if (!cacheFileExists(filename)) {
					isCompleted = false;
					break;
				}
			}
		}
		return isCompleted;
	}

	public static boolean deleteCacheFiles(int musicId) {
		File dirFile = CommonConstant.getCacheDir();
		if (dirFile.exists()) {
			File[] files = dirFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				// Matching is by the id followed by "." or "_" (12.yp, 12_0_.yp, not 123.yp), and
				// the method returns true whatever the deletes did.
				if (name.startsWith(musicId + ".") || name.startsWith(musicId + "_")) {
					if (files[i].delete()) {
						Logger.debug("DeleteFile", files[i].getName()
								+ " deleted success");
					} else {
						Logger.debug("DeleteFile", files[i].getName()
								+ " delete failed");
					}
				}
			}
		}
		return true;
	}

	public static boolean writeCacheFile(int musicId, int id, byte[] buff,
			ErrorInfo info) {
		String filename = buildCacheFileName(musicId, id);
		return writeCacheBytes(filename, buff, info);
	}

	/**
	 * Returns null when the section file is missing or cannot be read.
	 */
	public static byte[] readCacheFile(int musicId, int id) {
		String filename = buildCacheFileName(musicId, id);
		return readCacheEntry(filename);
	}

	/**
	 * 读取缓存内容
	 * 
	 * @param cacheName
	 *            缓存文件名
	 * @return
	 */
	public static byte[] readCacheEntry(String cacheName) {
		InputStream inStream = null;
		byte[] buffer = null;

		try {
			File cacheFile = new File(CommonConstant.getCacheDir(), cacheName);
			// A missing file is not an error here: buffer stays null and no trace is printed.
			if (cacheFile.exists()) {
				inStream = new FileInputStream(cacheFile);
				buffer = readStreamBytes(inStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buffer;
	}

	/**
	 * Returns false without touching info when external storage is not mounted. On a write failure
	 * it reports a crash and stores the error text in info, so info must be non-null on that path.
	 */
	public static boolean writeCacheBytes(String filename, byte[] buff,
			ErrorInfo info) {
		boolean isSuccess = false;
		if (TanDebug.isOverSeas) {
		}

		String folderName = "";
		File cacheFile = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				folderName = CommonConstant.getCacheDir().toString();
				cacheFile = new File(folderName, filename);
				if (!cacheFile.exists()) {
					cacheFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(cacheFile);
				try {
					fos.write(buff);
				} finally {
					fos.close();
				}
				isSuccess = true;
			} catch (Exception e) {
				Logger.reportCrash("写入本地文件", "产生异常" + new Throwable(e).toString());
				info.setErrorInfo(new Throwable(e).toString());
			}

		}
		return isSuccess;
	}

	/**
	 * On KitKat or later, it scans the file at DCIM/path. Earlier versions instead broadcast
	 * ACTION_MEDIA_MOUNTED with the Uri that insertImage returned.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp, String path, String description) {

		String imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
				bmp, path, description);

		if (DeviceUtils.isKitKatOrLater()) {
			MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getPath() + "/" + path}, null, null);
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(imageUri)));
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1. It closes the stream it was given, so the
	 * caller's own close in readCacheEntry is a second close.
	 */
	public static byte[] readStreamBytes(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		outStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 删除本地Object对象缓存
	 * 
	 * @param folder
	 *            缓存所属文件夹
	 * @param cacheName
	 *            缓存文件名
	 */
	public static void deleteCacheEntry(String folder, String cacheName) {
		// Creates the folder if it is missing, even though this call only deletes.
		File folderFile = new File(CommonConstant.getCacheDir(), folder);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		File cacheFile = new File(folderFile, cacheName);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}

	// Object对象缓存
	public static boolean writeSerializedObject(String folder,
			String cacheName, Serializable obj, ErrorInfo info) {
		// Starts as true and turns false only when creating the stream or writing the object
		// throws. A failure while closing is recorded in info but still returns true.
		boolean flag = true;

		// 获取文件所在文件夹
		File folderFile = new File(CommonConstant.getCacheDir(), folder);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		// 获得缓存文件
		File cacheFile = new File(folderFile, cacheName);
		if (cacheFile.exists()) {
			cacheFile.mkdir();
		}

		// 写入缓存文件
		ObjectOutputStream ous = null;
		try {
			// The object and everything it references must be Serializable, or writeObject throws
			// and flag becomes false.
			ous = new ObjectOutputStream(new FileOutputStream(cacheFile));
			ous.writeObject(obj);
		} catch (Exception e) {
			info.setErrorInfo(new Throwable(e).toString());
			flag = false;
		} finally {
			if (ous != null) {
				try {
					ous.close();
				} catch (IOException e) {
					info.setErrorInfo(new Throwable(e).toString());
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

	@SuppressWarnings("unchecked")
	public static <T> T readSerializedObject(String folder, String cacheName,
			ErrorInfo info) {
		Object object = null;
		// 获得缓存文件
		File folderFile = new File(CommonConstant.getCacheDir(), folder);
		File cacheFile = new File(folderFile, cacheName);
		if (!cacheFile.exists()) {
			return null;
		}

		ObjectInputStream ois = null;
		try {
			FileInputStream fis = new FileInputStream(cacheFile);
			// If the ObjectInputStream constructor throws, for example on a bad stream header, ois
			// stays null. The finally block then closes the file stream, which nothing else would
			// close.
			try {
				ois = new ObjectInputStream(fis);
			} finally {
				if (ois == null) {
					fis.close();
				}
			}
			object = ois.readObject();
		} catch (Exception e) {
			if (info != null) {
				info.setErrorInfo(new Throwable(e).toString());
			}
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					info.setErrorInfo(new Throwable(e).toString());
				}
			}
		}
		// 返回获取的对象
		return object == null ? null : (T) object;
	}
}
