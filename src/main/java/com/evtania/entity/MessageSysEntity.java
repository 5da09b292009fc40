/*
 * Models the system-message list response: MessageSysEntity wraps MessageSysData, whose code and
 * result list hold the messages, and each MessageSysResult carries an id, title, url, send time
 * and the jump event fields. Every value is a string as received, and nothing here checks that
 * event_id and its parameters agree.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 系统消息列表。每条消息带一个跳转事件（event_id 和 parm1 到 parm4，与 banner 的跳转相同）。
 */
public class MessageSysEntity extends BaseEntity {

	private static final long serialVersionUID = 2239806052519963286L;

	private MessageSysData data;

	public MessageSysData getData() {
		return data;
	}

	public void setData(MessageSysData data) {
		this.data = data;
	}

	public static class MessageSysData extends BaseEntity {

		private static final long serialVersionUID = -1015367329580913227L;

		private int code;
		/**
		 * Null when the response has no result; guard before iterating.
		 */
		private List<MessageSysResult> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<MessageSysResult> getResult() {
			return result;
		}

		public void setResult(List<MessageSysResult> result) {
			this.result = result;
		}
	}

	/**
	 * dateline is seconds since the epoch: parse it as a long before multiplying by 1000 for a
	 * Date, since 1500000000 * 1000 overflows an int.
	 */
	public static class MessageSysResult extends BaseEntity {

		private static final long serialVersionUID = 3571286401866373218L;

		private String sys_id;
		private String sys_title;
		private String sys_url;
		/**
		 * Seconds since the epoch, as a string.
		 */
		private String dateline;
		/**
		 * event_id selects the action and parm1 to parm4 feed it in order; all five are strings,
		 * so numeric values must be parsed.
		 */
		private String event_id;
		private String parm1;
		private String parm2;
		private String parm3;
		private String parm4;

		public String getSys_id() {
			return sys_id;
		}

		public void setSys_id(String sys_id) {
			this.sys_id = sys_id;
		}

		public String getSys_title() {
			return sys_title;
		}

		public void setSys_title(String sys_title) {
			this.sys_title = sys_title;
		}

		public String getSys_url() {
			return sys_url;
		}

		public void setSys_url(String sys_url) {
			this.sys_url = sys_url;
		}

		public String getDateline() {
			return dateline;
		}

		public void setDateline(String dateline) {
			this.dateline = dateline;
		}

		public String getEvent_id() {
			return event_id;
		}

		public void setEvent_id(String event_id) {
			this.event_id = event_id;
		}

		public String getParm1() {
			return parm1;
		}

		public void setParm1(String parm1) {
			this.parm1 = parm1;
		}

		public String getParm2() {
			return parm2;
		}

		public void setParm2(String parm2) {
			this.parm2 = parm2;
		}

		public String getParm3() {
			return parm3;
		}

		public void setParm3(String parm3) {
			this.parm3 = parm3;
		}

		public String getParm4() {
			return parm4;
		}

		public void setParm4(String parm4) {
			this.parm4 = parm4;
		}
	}
}
