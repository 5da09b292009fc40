/*
 * Holds the hot-posts response: the outer object wraps HotData, whose code and result list carry
 * the server's answer, and each HotResult is one post with its author and an optional jump map.
 * Readers go through getData().getResult() and then each entry's fields, and any level can be null
 * when the response leaves it out.
 */
package com.evtania.entity;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

/**
 * 热门帖子列表。
 */
public class HotEntity extends BaseEntity {

	private static final long serialVersionUID = -3187962405733640218L;

	/**
	 * Null until set or filled from a response, so check it before calling getResult().
	 */
	private HotData data;

	public HotData getData() {
		return data;
	}

	public void setData(HotData data) {
		this.data = data;
	}

	public static class HotData extends BaseEntity {

		private static final long serialVersionUID = 1357620880476121962L;

		private int code;
		private ArrayList<HotResult> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public ArrayList<HotResult> getResult() {
			return result;
		}

		public void setResult(ArrayList<HotResult> result) {
			this.result = result;
		}
	}

	/**
	 * One hot post. headTitle is not sent by the server: a list puts an entry with only
	 * headTitle set in front as its title row.
	 */
	public static class HotResult extends BaseEntity {

		private static final long serialVersionUID = -7904372036405154384L;

		/**
		 * These fields are public as well as having getters; jumpDic and headTitle have no
		 * accessors, so code reads them directly.
		 */
		public String id;
		public String uid;
		public String title;
		public String username;
		public String user_avatar;
		/**
		 * A Gson LinkedTreeMap, which is what Gson builds for a JSON object read into a map of
		 * Object, so nested numbers arrive as Double (7 becomes 7.0) and nested objects as further
		 * LinkedTreeMaps.
		 */
		public LinkedTreeMap<String, Object> jumpDic;
		public String headTitle;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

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

		public String getUser_avatar() {
			return user_avatar;
		}

		public void setUser_avatar(String user_avatar) {
			this.user_avatar = user_avatar;
		}
	}
}
