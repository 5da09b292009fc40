/*
 * Holds one video attached to a post: a type, an id, an mp4 field, a first-frame image address and
 * a video address. All are public and can also be read through getters and setters.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 帖子里的视频。type 为 3 时是付费视频，mp4 里放购买页的参数。
 */
public class VideoInfo extends BaseEntity {

	private static final long serialVersionUID = 6040329541885462950L;

	public int type;
	public String vid;
	/**
	 * Read this together with type, because the same field holds different content depending on
	 * the type.
	 */
	public String mp4;
	public String first_image;
	public String videoUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getMp4() {
		return mp4;
	}

	public void setMp4(String mp4) {
		this.mp4 = mp4;
	}

	public String getFirst_image() {
		return first_image;
	}

	public void setFirst_image(String first_image) {
		this.first_image = first_image;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
