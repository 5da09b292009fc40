/*
 * Holds a three-level response: the outer entity wraps a data object that carries an int code and
 * a result object, and the result carries the item's text fields, such as id, title, info, links,
 * singer, counts and type strings. Every value is stored as given, through getters and setters or,
 * for the last four result fields, directly as public fields, and no method computes or checks
 * anything. The nested types are non-static inner classes, so each data or result instance belongs
 * to an enclosing instance of the type around it.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class SecoundDynamicTitleEntity extends BaseEntity {

	/**
	 * Null until setData is called, and getData returns it as is, so callers need a null check
	 * before going deeper.
	 */
	private SecoundDynamicTitleData data;

	public SecoundDynamicTitleData getData() {
		return data;
	}

	public void setData(SecoundDynamicTitleData data) {
		this.data = data;
	}

	public class SecoundDynamicTitleData {

		/**
		 * As an int, this reads 0 when the response never set it; no code here interprets its
		 * value.
		 */
		private int code;
		private SecoundDynamicTitleResult result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public SecoundDynamicTitleResult getResult() {
			return result;
		}

		public void setResult(SecoundDynamicTitleResult result) {
			this.result = result;
		}

		public class SecoundDynamicTitleResult {

			private String id;
			private String title;
			private String info;
			private String image_url;
			/**
			 * An int, unlike most fields here, so an unset value reads as 0 rather than null.
			 */
			private int iscollect;
			private String shareUrl;
			private String url;
			private String guitar;
			private String piano;

			/**
			 * Kept as a String, so any arithmetic on it needs parsing by the caller.
			 */
			private String views;// 播放次数
			private String lastUpdate;
			private String singer;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getInfo() {
				return info;
			}

			public void setInfo(String info) {
				this.info = info;
			}

			public String getImage_url() {
				return image_url;
			}

			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}

			public int getIscollect() {
				return iscollect;
			}

			public void setIscollect(int iscollect) {
				this.iscollect = iscollect;
			}

			public String getShareUrl() {
				return shareUrl;
			}

			public void setShareUrl(String shareUrl) {
				this.shareUrl = shareUrl;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getGuitar() {
				return guitar;
			}

			public void setGuitar(String guitar) {
				this.guitar = guitar;
			}

			public String getPiano() {
				return piano;
			}

			public void setPiano(String piano) {
				this.piano = piano;
			}

			public String getSinger() {
				return singer;
			}

			public void setSinger(String singer) {
				this.singer = singer;
			}

			public String getYuepu_type() {
				return yuepu_type;
			}

			public void setYuepu_type(String yuepu_type) {
				this.yuepu_type = yuepu_type;
			}

			/**
			 * Declared below its accessors; field order has no effect on them.
			 */
			private String yuepu_type;

			public String getLastUpdate() {
				return lastUpdate;
			}

			public void setLastUpdate(String lastUpdate) {
				this.lastUpdate = lastUpdate;
			}

			public void setViews(String views) {
				this.views = views;
			}

			public String getViews() {
				return views;
			}

			private String new_yuepu_type;

			public String getNew_yuepu_type() {
				return new_yuepu_type;
			}

			public void setNew_yuepu_type(String new_yuepu_type) {
				this.new_yuepu_type = new_yuepu_type;
			}

			private String mid;

			public String getMid() {
				return mid;
			}

			public void setMid(String mid) {
				this.mid = mid;
			}

			/**
			 * These four fields are public and have no getters or setters, so they are read and
			 * written directly.
			 */
			public String containViewURL1;
			public String containViewURL2;
			public BannerData comment_jumpEvent;
			public String count_comments;
		}
	}

}
