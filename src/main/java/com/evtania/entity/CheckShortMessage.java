/*
 * Response bean for checking an SMS code. The outer object wraps data, whose code gives the
 * outcome. On success its result object carries three string values, which the password change
 * sends back.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 短信验证码校验的返回。code 0 为验证失败；成功时 result 带着修改密码要用的凭据。
 */
public class CheckShortMessage extends BaseEntity {

	private static final long serialVersionUID = 2719874081150329046L;

	private CheckShortMessageData data;

	public CheckShortMessageData getData() {
		return data;
	}

	public void setData(CheckShortMessageData data) {
		this.data = data;
	}

	public static class CheckShortMessageData extends BaseEntity {

		private static final long serialVersionUID = -1120591440232768512L;

		private int code;
		/**
		 * An object here, not a message string as in the other check responses.
		 */
		private CheckShortMessageResultEntity result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public CheckShortMessageResultEntity getResult() {
			return result;
		}

		public void setResult(CheckShortMessageResultEntity result) {
			this.result = result;
		}
	}

	/**
	 * Sent back with the new password: the verified code, the user's uid and the check id.
	 */
	public static class CheckShortMessageResultEntity extends BaseEntity {

		private static final long serialVersionUID = -3874306961027785047L;

		/**
		 * Stored as a String, even though the outer code field is an int.
		 */
		private String code;
		private String uid;
		private String id;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
