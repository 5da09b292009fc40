/*
 * Wraps the reply to a single action: one data part with an int code and a single text result
 * rather than a list. Callers read getData().getCode() to tell the outcome.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 发表评论、点赞、关注等操作的返回。code 1 为成功，2 时 result 是要提示的文字。
 */
public class SendDiscuss extends BaseEntity {

	private static final long serialVersionUID = -2973610548305162185L;

	private SendDiscussData data;

	public SendDiscussData getData() {
		return data;
	}

	public void setData(SendDiscussData data) {
		this.data = data;
	}

	public static class SendDiscussData extends BaseEntity {

		private static final long serialVersionUID = 5577360211407218347L;

		/**
		 * A code that was never set reads as 0, which is neither of the values the class note
		 * names.
		 */
		private int code;
		private String result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}
}
