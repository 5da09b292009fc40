/*
 * Models the comment-notice list response: MessagePLEntity wraps MessagePLData, which holds a
 * status code and the list of MessagePLResult entries, one per comment with its author, text, send
 * time and the target it points at. The classes only hold values; no method here picks the target.
 */
package com.evtania.entity;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 评论消息列表：别人对我的帖子、谱子或专辑的评论。
 */
public class MessagePLEntity extends BaseEntity {

	private static final long serialVersionUID = -7434806214652934066L;

	private MessagePLData data;

	public MessagePLData getData() {
		return data;
	}

	public void setData(MessagePLData data) {
		this.data = data;
	}

	public static class MessagePLData extends BaseEntity {

		private static final long serialVersionUID = 4733404683155287313L;

		private int code;
		private List<MessagePLResult> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<MessagePLResult> getResult() {
			return result;
		}

		public void setResult(List<MessagePLResult> result) {
			this.result = result;
		}
	}

	/**
	 * One comment. comment_type tells what was commented on: "thread" (tid, or jumpDic when
	 * set), "piano_yuepu", "piano_album", "guitar_yuepu" or "guitar_album" (yuepu_url). type "1"
	 * is a like rather than a text comment.
	 */
	public static class MessagePLResult extends BaseEntity {

		private static final long serialVersionUID = -4950270118906271316L;

		private String id;
		private String tid;
		/**
		 * Text, so compare with "1".equals(type), which also copes with a missing value.
		 */
		private String type;
		private String username;
		private String user_avatar;
		private String message;
		/**
		 * Seconds since the epoch, as a string.
		 */
		private String dateline;
		/**
		 * Primitive ints default to 0 when the response omits them.
		 */
		private int authentication;
		private int vip;
		/**
		 * Public and without accessors, unlike the private fields above, so readers use these
		 * three fields directly.
		 */
		public String comment_type;
		public String yuepu_url;
		/**
		 * Gson's generic map: nested numbers come back as Double, so an id sent as 15 reads 15.0
		 * and must be converted before use as an int or string id.
		 */
		public LinkedTreeMap<String, Object> jumpDic;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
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

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getDateline() {
			return dateline;
		}

		public void setDateline(String dateline) {
			this.dateline = dateline;
		}

		public int getAuthentication() {
			return authentication;
		}

		public void setAuthentication(int authentication) {
			this.authentication = authentication;
		}

		public int getVip() {
			return vip;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}
	}
}
