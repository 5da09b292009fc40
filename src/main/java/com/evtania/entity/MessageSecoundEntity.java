/*
 * Holds the single latest entry for the message home page: MessageSecoundEntity wraps
 * MessageSecound, whose code and one MessageSecoundResultEntity carry either a comment's username
 * and type or a system message title. The result is a single object rather than a list.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 消息首页的最新一条：最近的私信评论（username、type）或最近的系统消息（sys_title）。
 */
public class MessageSecoundEntity extends BaseEntity {

	private static final long serialVersionUID = 6518838416210449870L;

	private MessageSecound data;

	public MessageSecound getData() {
		return data;
	}

	public void setData(MessageSecound data) {
		this.data = data;
	}

	public static class MessageSecound extends BaseEntity {

		private static final long serialVersionUID = -6393536924318021505L;

		private int code;
		/**
		 * May be null when the response sends no result; check before reading its fields.
		 */
		private MessageSecoundResultEntity result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public MessageSecoundResultEntity getResult() {
			return result;
		}

		public void setResult(MessageSecoundResultEntity result) {
			this.result = result;
		}

		/**
		 * type "1" is a like rather than a text comment.
		 */
		public static class MessageSecoundResultEntity extends BaseEntity {

			private static final long serialVersionUID = 2985003187120493040L;

			private String username;
			private String type;
			private String sys_title;

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getSys_title() {
				return sys_title;
			}

			public void setSys_title(String sys_title) {
				this.sys_title = sys_title;
			}
		}
	}
}
