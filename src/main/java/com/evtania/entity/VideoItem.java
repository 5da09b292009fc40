/*
 * Describes one local video for a picker: a media id, a file path, a thumbnail path and a flag for
 * whether it is selected.
 */
package com.evtania.entity;

/**
 * 本地的一个视频：媒体库 id、文件路径和缩略图路径。
 */
public class VideoItem {

	public int video_id;
	public String video_path;
	public String video_thumnailPath;
	/**
	 * Starts unselected. setSelected changes it, and since there is no getter, readers use the
	 * public field directly.
	 */
	public boolean isSelected = false;

	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public String getVideo_thumnailPath() {
		return video_thumnailPath;
	}

	public void setVideo_thumnailPath(String video_thumnailPath) {
		this.video_thumnailPath = video_thumnailPath;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
