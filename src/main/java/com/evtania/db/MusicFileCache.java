/*
 * Keeps files in a db folder inside the app cache directory: getFile resolves paths under it, and
 * getTempDir passes a temp subfolder to FileUtil.deleteContents, creates it if absent and returns
 * it.
 */
package com.evtania.db;

import android.content.Context;

import com.evtania.util.FileUtil;

import java.io.File;

public class MusicFileCache {
	
	private File dbDir;
	
	public MusicFileCache(Context context) {
		File file = context.getCacheDir();
		// If the cache directory is missing, dbDir stays null.
		if (file.exists()) {
			
			String parent = file.getAbsolutePath();
			dbDir = new File(parent, "db");
			if (!dbDir.exists()) {
				dbDir.mkdirs();
			}
		}
	}
	
	public File getFile(String path) {
		File file = new File(dbDir, path);
		return file;
	}
	
	public File getTempDir() {
		// 需要存一个临时目录
		File file = new File(dbDir, "/temp");
		
		// 清空临时目录
		FileUtil.deleteContents(file);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
}
