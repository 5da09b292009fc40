/*
 * Response bean for the registration checks: the outer object wraps one data object, whose code
 * and result carry the outcome.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 注册检查（用户名、手机号是否可用）和注册的返回。code 1 为成功，否则 result 是提示文字。
 */
public class CheckRegisterData extends BaseEntity {

	private static final long serialVersionUID = -6553104616208325373L;

	private CheckRegisterDateEntity data;

	public CheckRegisterDateEntity getData() {
		return data;
	}

	public void setData(CheckRegisterDateEntity data) {
		this.data = data;
	}

	/**
	 * Static nested class, so it can be created without an outer instance.
	 */
	public static class CheckRegisterDateEntity extends BaseEntity {

		private static final long serialVersionUID = 4306542700712830217L;

		private int code;
		/**
		 * Text to show the user when code is not 1.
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
