/*
 * Holds nearby users as one flat list, without the code-and-data wrapper of the other list holders
 * here. Each entry gives an image address, a profile address and a position.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 附近的用户：头像、资料地址和所在位置。
 */
public class NearbyUserAll extends BaseEntity {

	private static final long serialVersionUID = 5501883420175237461L;

	/**
	 * Null until set; no empty list is created.
	 */
	private List<NearbyUserData> all_user;

	public List<NearbyUserData> getAll_user() {
		return all_user;
	}

	public void setAll_user(List<NearbyUserData> all_user) {
		this.all_user = all_user;
	}

	/**
	 * Latitude and longitude are decimal strings.
	 */
	public static class NearbyUserData extends BaseEntity {

		private static final long serialVersionUID = -6741239805212170357L;

		private String userImage;
		private String user_infoUrl;
		/**
		 * Both coordinates are strings, so a caller must parse them and handle null or bad text
		 * before using them on a map.
		 */
		private String user_latitude;
		private String user_longitude;

		public String getUserImage() {
			return userImage;
		}

		public void setUserImage(String userImage) {
			this.userImage = userImage;
		}

		public String getUser_infoUrl() {
			return user_infoUrl;
		}

		public void setUser_infoUrl(String user_infoUrl) {
			this.user_infoUrl = user_infoUrl;
		}

		public String getUser_latitude() {
			return user_latitude;
		}

		public void setUser_latitude(String user_latitude) {
			this.user_latitude = user_latitude;
		}

		public String getUser_longitude() {
			return user_longitude;
		}

		public void setUser_longitude(String user_longitude) {
			this.user_longitude = user_longitude;
		}
	}
}
