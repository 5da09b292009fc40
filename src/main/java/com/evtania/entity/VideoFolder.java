package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频的一个文件夹。name 是 dir 的最后一段，firstImagePath 是第一个视频的缩略图。
 */
public class VideoFolder {

	private String dir;
	private String name;
	private String firstImagePath;
	public List<VideoItem> videoItems = new ArrayList<VideoItem>();

	public String getDir() {
		return dir;
	}

	/**
	 * Also sets the name: the part after the last '/', e.g. "/sdcard/Movies" gives "Movies".
	 */
	public void setDir(String dir) {
		this.dir = dir;
		int lastSlash = dir.lastIndexOf('/');
		this.name = dir.substring(lastSlash + 1);
	}

	public String getName() {
		return name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
}
