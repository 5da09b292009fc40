package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册里的一个图片文件夹。name 是 dir 的最后一段。
 */
public class ImageFloder {

	private String dir;
	private String name;
	private String firstImagePath;
	public List<ImageItem> imageItems = new ArrayList<ImageItem>();

	public String getDir() {
		return dir;
	}

	/**
	 * Also sets the name: the part after the last '/', e.g. "/sdcard/DCIM" gives "DCIM".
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
