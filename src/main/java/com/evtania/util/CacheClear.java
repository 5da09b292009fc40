/*
 * Finds cache files when the object is built and later deletes them behind a timed progress
 * dialog. The constructor gathers regular files from the image-loader cache directory and three
 * locations under CommonConstant.getCacheDir() into one list. getCacheSizeText sums that list, and
 * clearCache plays a fixed series of dialog steps before handing the list to a background deleter.
 */
package com.evtania.util;

import android.app.Activity;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tan.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ToastUtil;

public class CacheClear {

	private Activity activity;
	private SweetAlertDialog dialog;
	/**
	 * Holds regular files only; directories are walked but never added, so clearing the cache
	 * leaves the directory tree in place.
	 */
	private List<File> cacheFiles;

	public CacheClear(Activity activity) {
		this.activity = activity;

		collectCacheFiles();
	}

	private void collectCacheFiles() {
		cacheFiles = new ArrayList<>();

		// The directory from StorageUtils.getCacheDirectory is scanned, including its subdirectories.
		File imageCacheDir = StorageUtils.getCacheDirectory(activity);
		if (imageCacheDir.exists() && imageCacheDir.isDirectory()) {
			scanDirectory(imageCacheDir.getAbsolutePath());
		}

		// This is a single file, so it is added directly rather than scanned.
		File logCacheFile = new File(CommonConstant.getCacheDir(), "tan8.log");
		if (logCacheFile.exists()) {
			cacheFiles.add(logCacheFile);
		}

		File cameraCacheDir = new File(CommonConstant.getCacheDir(), "Camera");
		if (cameraCacheDir.exists() && cameraCacheDir.isDirectory()) {
			scanDirectory(cameraCacheDir.getAbsolutePath());
		}

		File cache = new File(CommonConstant.getCacheDir(), "cache");
		if (cache.exists() && cache.isDirectory()) {
			scanDirectory(cache.getAbsolutePath());
		}
	}

	private void scanDirectory(String path) {
		File[] files = new File(path).listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				scanDirectory(file.getAbsolutePath());
			} else {
				cacheFiles.add(file);
			}
		}
	}

	/**
	 * Sums the file lengths at call time and scales by powers of 1024, keeping two decimals; 1536
	 * bytes gives 1536 / 1024 = 1.5, printed as "1.50KB". An empty list skips the sum and returns
	 * "0KB".
	 */
	public String getCacheSizeText() {
		String size = "0KB";
		if (!ListUtil.isEmpty(cacheFiles)) {
			long totalBytes = 0;
			for (File file : cacheFiles) {
				totalBytes += file.length();
			}

			DecimalFormat df = new DecimalFormat("#.00");

			if (totalBytes < 1024) {
				size = df.format((double) totalBytes) + "BT";
			} else if (totalBytes < 1048576) {
				size = df.format((double) totalBytes / 1024) + "KB";
			} else if (totalBytes < 1073741824) {
				size = df.format((double) totalBytes / 1048576) + "MB";
			} else {
				size = df.format((double) totalBytes / 1073741824) + "GB";
			}
		}

		return size;
	}

	public void clearCache() {
		if (ListUtil.isEmpty(cacheFiles)) {
			ToastUtil.show(R.string.I);
			return;
		}

		// Captured first because deleteCacheFiles empties the list, after which a fresh call would
		// report "0KB" in the final toast.
		final String cacheSize = getCacheSizeText();

		dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
		dialog.getProgressHelper().setBarColor(activity.getResources().getColor(lib.tan8.R.color.c));
		dialog.setCancelable(false);
		dialog.setTitleText(activity.getString(R.string.M)).show();

		// A Handler built this way binds to the calling thread's Looper, so every step below runs
		// back on that thread.
		final Handler handler = new Handler();
		// Each step posts the next only after it has run, so the title changes at 5 s, 7 s and 12
		// s, and deletion starts 13 s after the dialog opens.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.setTitleText(String.format(activity.getString(R.string.h), cacheSize));

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.setTitleText(activity.getString(R.string.g));

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.setTitleText(activity.getString(R.string.j));

								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// A screen destroyed meanwhile (e.g. rotated) has already lost the
										// dialog's window, and dismissing it then would throw.
										if (dialog.getWindow().getDecorView().getWindowToken() != null)
											dialog.dismiss();
										// Runs whether or not the dialog could be dismissed.
										deleteCacheFiles();
										ToastUtil.show(String.format(activity.getString(R.string.f),
												cacheSize));
									}
								}, 1000);
							}
						}, 5000);
					}
				}, 2000);
			}
		}, 5000);
	}

	/**
	 * Deletion runs on a new thread, so the toast in clearCache appears before the files are gone.
	 * The list is emptied, so calling clearCache again on this instance shows the empty-cache toast
	 * instead of the dialog.
	 */
	private void deleteCacheFiles() {
		final List<File> files = new ArrayList<>(cacheFiles);
		cacheFiles.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (File file : files) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}).start();
	}
}
