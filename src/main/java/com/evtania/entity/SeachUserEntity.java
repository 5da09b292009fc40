/*
 * Holds user search results in a wrapper whose one data part carries a status code and the list of
 * users found. Each user keeps a uid, display name, large avatar address and thread count, all as
 * strings.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 用户搜索结果。
 */
public class SeachUserEntity extends BaseEntity {

	private static final long serialVersionUID = 1842763015502284871L;

	private SearchUserData data;

	public SearchUserData getData() {
		return data;
	}

	public void setData(SearchUserData data) {
		this.data = data;
	}

	/**
	 * code reads as 0 and result as null until set.
	 */
	public static class SearchUserData extends BaseEntity {

		private static final long serialVersionUID = -2705120734213327780L;

		private int code;
		private List<SearchUserResult> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<SearchUserResult> getResult() {
			return result;
		}

		public void setResult(List<SearchUserResult> result) {
			this.result = result;
		}
	}

	public static class SearchUserResult extends BaseEntity {

		private static final long serialVersionUID = 3094557185120396713L;

		private String uid;
		private String webname;
		private String avatar_big;
		/**
		 * A string, so it can be shown as it is, but sorting or adding needs parsing first.
		 */
		private String thread_count;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getWebname() {
			return webname;
		}

		public void setWebname(String webname) {
			this.webname = webname;
		}

		public String getAvatar_big() {
			return avatar_big;
		}

		public void setAvatar_big(String avatar_big) {
			this.avatar_big = avatar_big;
		}

		public String getThread_count() {
			return thread_count;
		}

		public void setThread_count(String thread_count) {
			this.thread_count = thread_count;
		}
	}
}
