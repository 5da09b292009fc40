/*
 * Response bean shared by the follow list and the fan list. The outer object wraps data, whose
 * code gives the outcome and whose result holds one entry per user. Each entry carries the user's
 * id, name, avatar, follow status, vip value, post counts and an optional set of badges.
 * UserAttachment turns its three flag and url pairs into the list of badge urls to draw, through
 * getVipUrls.
 */
package com.evtania.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 关注列表和粉丝列表共用的返回数据。
 */
public class FollowAndFunsEntity extends BaseEntity {

	private static final long serialVersionUID = -4795306154913072186L;

	private FollowAndFunsData data;

	public FollowAndFunsData getData() {
		return data;
	}

	public void setData(FollowAndFunsData data) {
		this.data = data;
	}

	public static class FollowAndFunsData extends BaseEntity {

		private static final long serialVersionUID = 1969508512760232815L;

		private int code;
		/**
		 * One entry per user.
		 */
		private List<FollowAndFunsEntityList> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<FollowAndFunsEntityList> getResult() {
			return result;
		}

		public void setResult(List<FollowAndFunsEntityList> result) {
			this.result = result;
		}
	}

	/**
	 * One user in the list. status 0 means not followed, 2 means followed.
	 */
	public static class FollowAndFunsEntityList extends BaseEntity {

		private static final long serialVersionUID = -2086186716413418658L;

		private String uid;
		private String username;
		private String user_avatar;
		/**
		 * Follow state as described on this class; other values are not handled here.
		 */
		private int status;
		private int vip;
		/**
		 * The three post counts arrive as strings and must be parsed before any arithmetic.
		 */
		private String thread_count;
		private String thread_essence_count;
		private String thread_like_count;
		/**
		 * Badge flags and urls for this user; see getVipUrls.
		 */
		private UserAttachment user_attachment;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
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

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getVip() {
			return vip;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}

		public String getThread_count() {
			return thread_count;
		}

		public void setThread_count(String thread_count) {
			this.thread_count = thread_count;
		}

		public String getThread_essence_count() {
			return thread_essence_count;
		}

		public void setThread_essence_count(String thread_essence_count) {
			this.thread_essence_count = thread_essence_count;
		}

		public String getThread_like_count() {
			return thread_like_count;
		}

		public void setThread_like_count(String thread_like_count) {
			this.thread_like_count = thread_like_count;
		}

		public UserAttachment getUser_attachment() {
			return user_attachment;
		}

		public void setUser_attachment(UserAttachment user_attachment) {
			this.user_attachment = user_attachment;
		}
	}

	/**
	 * 用户名后面的小图标（vip、认证等）。imgN 为 "true" 时显示 imgN_url 的图标，最多三个。
	 */
	public static class UserAttachment extends BaseEntity {

		private static final long serialVersionUID = 4128519961420315187L;

		private String img1;
		private String img1_url;
		private String img2;
		private String img2_url;
		private String img3;
		private String img3_url;

		/**
		 * The urls of the icons that are switched on, in slot order; empty when none is.
		 */
		public List<String> getVipUrls() {
			// A new list on each call, so callers may change it freely.
			List<String> urls = new ArrayList<String>();
			addIfShown(urls, img1, img1_url);
			addIfShown(urls, img2, img2_url);
			addIfShown(urls, img3, img3_url);
			return urls;
		}

		private static void addIfShown(List<String> urls, String flag, String url) {
			// Boolean.valueOf is true only for "true", ignoring case; null or any other text is
			// false. An empty or null url is skipped even when its flag is on. Example: img1
			// "true" with url "a", img2 "false", img3 "TRUE" with an empty url gives ["a"].
			if (Boolean.valueOf(flag) && !TextUtils.isEmpty(url)) {
				urls.add(url);
			}
		}

		public String getImg1() {
			return img1;
		}

		public void setImg1(String img1) {
			this.img1 = img1;
		}

		public String getImg1_url() {
			return img1_url;
		}

		public void setImg1_url(String img1_url) {
			this.img1_url = img1_url;
		}

		public String getImg2() {
			return img2;
		}

		public void setImg2(String img2) {
			this.img2 = img2;
		}

		public String getImg2_url() {
			return img2_url;
		}

		public void setImg2_url(String img2_url) {
			this.img2_url = img2_url;
		}

		public String getImg3() {
			return img3;
		}

		public void setImg3(String img3) {
			this.img3 = img3;
		}

		public String getImg3_url() {
			return img3_url;
		}

		public void setImg3_url(String img3_url) {
			this.img3_url = img3_url;
		}
	}
}
