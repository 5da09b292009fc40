/*
 * Holds related videos in two levels: the outer object has one data part, and that part has a
 * status code and a list of entries. Each entry is a title, an uploader name and an image address.
 * A reader goes through getData() and then getResult(), and must check each step for null, since
 * neither field is set by default.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 谱子页下方的相关视频列表。
 */
public class MusicContentVideo extends BaseEntity {

	private static final long serialVersionUID = 3110276953218409517L;

	private MusicContentVideoData data;

	public MusicContentVideoData getData() {
		return data;
	}

	public void setData(MusicContentVideoData data) {
		this.data = data;
	}

	/**
	 * Pairs the status code with the video list; they read as 0 and null until set.
	 */
	public static class MusicContentVideoData extends BaseEntity {

		private static final long serialVersionUID = -6036224918431937212L;

		private int code;
		private List<MusicContentVideoEntity> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<MusicContentVideoEntity> getResult() {
			return result;
		}

		public void setResult(List<MusicContentVideoEntity> result) {
			this.result = result;
		}
	}

	/**
	 * One related video; imgurl is an image address kept as a plain string.
	 */
	public static class MusicContentVideoEntity extends BaseEntity {

		private static final long serialVersionUID = 8835113957618460183L;

		private String title;
		private String username;
		private String imgurl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
	}
}
