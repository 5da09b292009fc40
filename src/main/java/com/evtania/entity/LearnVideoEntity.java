/*
 * Models the teaching-video list response: LearnVideoEntity wraps LearnVideoData, whose code and
 * result list hold the answer, and each LearnVideoListEntity describes one lesson with its cover,
 * video address, share link and how it is played. Nothing here parses or checks values; every
 * field is a plain string set by the deserializer or the setters.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 教学视频列表。
 */
public class LearnVideoEntity extends BaseEntity {

	private static final long serialVersionUID = 8624059317790146553L;

	private LearnVideoData data;

	public LearnVideoData getData() {
		return data;
	}

	public void setData(LearnVideoData data) {
		this.data = data;
	}

	public static class LearnVideoData extends BaseEntity {

		private static final long serialVersionUID = 1603843219410578302L;

		private int code;
		/**
		 * Null when the response has no result, so a list built from it must check before
		 * iterating.
		 */
		private List<LearnVideoListEntity> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<LearnVideoListEntity> getResult() {
			return result;
		}

		public void setResult(List<LearnVideoListEntity> result) {
			this.result = result;
		}
	}

	/**
	 * One lesson video. add is the video address, up_file the interaction file ("" when there is
	 * none). webplay "0" plays it in the app, anything else opens weburl.
	 */
	public static class LearnVideoListEntity extends BaseEntity {

		private static final long serialVersionUID = -420716288300183924L;

		private String vid;
		private String name;
		private String img;
		private String add;
		private String up_file;
		private String shareUrl;
		/**
		 * A string, not a number or boolean: compare with "0".equals(webplay), so a missing value
		 * (null) takes the weburl branch instead of throwing.
		 */
		private String webplay;
		private String weburl;

		public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getAdd() {
			return add;
		}

		public void setAdd(String add) {
			this.add = add;
		}

		public String getUp_file() {
			return up_file;
		}

		public void setUp_file(String up_file) {
			this.up_file = up_file;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getWebplay() {
			return webplay;
		}

		public void setWebplay(String webplay) {
			this.webplay = webplay;
		}

		public String getWeburl() {
			return weburl;
		}

		public void setWeburl(String weburl) {
			this.weburl = weburl;
		}
	}
}
