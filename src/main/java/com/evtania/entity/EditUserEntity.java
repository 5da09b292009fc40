/*
 * Response bean for editing a user's profile: an outer wrapper around one data object with code
 * and result.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 修改用户资料的返回。code 1 为成功；result 是要提示的文字。
 */
public class EditUserEntity extends BaseEntity {

	private static final long serialVersionUID = -8432916590235301871L;

	private EditUserData data;

	public EditUserData getData() {
		return data;
	}

	public void setData(EditUserData data) {
		this.data = data;
	}

	public static class EditUserData extends BaseEntity {

		private static final long serialVersionUID = 1148223930628176531L;

		private int code;
		/**
		 * Message for the user, whether the edit succeeded or failed.
		 */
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
