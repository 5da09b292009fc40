/*
 * Holds the profile for the settings page in a wrapper whose data part carries a status code and a
 * single result, not a list. The result keeps avatar address, display name, bio and gender, each
 * as a string, so gender holds whatever value was set.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 设置页显示的用户资料：头像、昵称、简介和性别。
 */
public class UserInfoEntity2 extends BaseEntity {

	private static final long serialVersionUID = -8711130622945381102L;

	private UserInfoData data;

	public UserInfoData getData() {
		return data;
	}

	public void setData(UserInfoData data) {
		this.data = data;
	}

	public static class UserInfoData extends BaseEntity {

		private static final long serialVersionUID = -1934285604630291347L;

		private int code;
		/**
		 * A single object, null until set, so check it before reading its fields.
		 */
		private UserInfoResult result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public UserInfoResult getResult() {
			return result;
		}

		public void setResult(UserInfoResult result) {
			this.result = result;
		}
	}

	public static class UserInfoResult extends BaseEntity {

		private static final long serialVersionUID = 6208837912263590624L;

		private String user_avatar;
		private String webname;
		private String bio;
		private String gender;

		public String getUser_avatar() {
			return user_avatar;
		}

		public void setUser_avatar(String user_avatar) {
			this.user_avatar = user_avatar;
		}

		public String getWebname() {
			return webname;
		}

		public void setWebname(String webname) {
			this.webname = webname;
		}

		public String getBio() {
			return bio;
		}

		public void setBio(String bio) {
			this.bio = bio;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}
	}
}
