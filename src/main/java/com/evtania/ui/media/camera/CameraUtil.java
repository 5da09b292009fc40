/*
 * Builds output files for camera captures under the cache directory and hands one to the system
 * camera app. Directory names, file name prefixes, suffixes and the timestamp pattern are read
 * from ConfigUtil once, when the class loads, with built-in defaults. createMediaFile records the
 * path of every file it makes under the key "fileUri" in DataKeeperUtil. getCapturedFilePath and
 * deleteCapturedFile read that key back, so they refer to the last file created, whichever type it
 * was.
 */
package com.evtania.ui.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.evtania.util.Constants;
import com.evtania.util.DataKeeperUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.tan8.util.ConfigUtil;

public class CameraUtil {
	private static final int MEDIA_TYPE_IMAGE = 1;

	private static String photoDirName = ConfigUtil.getString("camera_photo",
			"img_dir_name", "image");
	/**
	 * Unlike the other names, the video folder name is fixed and not read from configuration.
	 */
	private static String videoDirName = "video";

	private static String dateFormat = ConfigUtil.getString("camera_record",
			"date_format", "yyyyMMdd_HHmmss");

	private static String videoPrefix = ConfigUtil.getString("camera_record",
			"file_prefix", "video_");
	private static String videoPostfix = ConfigUtil.getString("camera_record",
			"file_postfix", ".mp4");
	private static String photoPrefix = ConfigUtil.getString("camera_photo",
			"file_prefix", "img_");
	private static String photoPostfix = ConfigUtil.getString("camera_photo",
			"file_postfix", ".jpg");
	
	private static Uri capturedUri;

	private Camera camera = null;

	public static void setUp(Activity activity) {
	}
	
	/**
	 * 拍照
	 */
	public static void takePhoto(Activity activity) {
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creating the file also stores its path, so after the camera returns, getCapturedFilePath
		// gives the same location as this Uri.
		capturedUri = Uri.fromFile(createMediaFile(MEDIA_TYPE_IMAGE));
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
		// Request code 100 is what the calling activity's onActivityResult receives for this
		// capture.
		activity.startActivityForResult(takePhotoIntent, 100);
	}

	public static void deleteCapturedFile() {
		String path = getCapturedFilePath();
		if (path != null) {
			File f = new File(path);
			if(f.exists()) {
				f.delete();
			}
		}
	}
	
	/**
	 * Create a File for saving an image or a video and remember its path
	 */
	public static File createMediaFile(int type) {
		File cache = Constants.getCacheDir();
		File media;
		String durableFileName;
		// Any type other than MEDIA_TYPE_IMAGE (1) is treated as video, both for the folder and
		// for the name.
		if (type == MEDIA_TYPE_IMAGE) {
			durableFileName = photoDirName;
			media = new File(cache, durableFileName);
		} else {
			durableFileName = videoDirName;
			media = new File(cache, durableFileName);
		}
		// 如果文件夹不存在,则创建出来
		if (!media.exists())
			media.mkdirs();

		// 创建文件名称
		String timeStamp = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date());
		String mediaFileName;
		if (type == MEDIA_TYPE_IMAGE) {
			// With the defaults the name is "img_", then the current time in yyyyMMdd_HHmmss, then
			// ".jpg". Two calls within the same second using the same pattern produce the same
			// name.
			mediaFileName = photoPrefix + timeStamp + photoPostfix;
		} else {
			mediaFileName = videoPrefix + timeStamp + videoPostfix;
		}
		// Only the File object is made here; writing the file itself is left to whoever receives
		// the path.
		File file = new File(media, mediaFileName);
		DataKeeperUtil.getInstance().putString("fileUri", file.getPath());
		return file;
	}
	
	public static String getCapturedFilePath() {
		String path = DataKeeperUtil.getInstance().getString("fileUri", "");
		return path;
	}
}
