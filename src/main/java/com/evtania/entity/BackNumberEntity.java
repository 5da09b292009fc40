/*
 * Bean carrying the single status code returned by the payment result query.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 支付结果查询的返回：code 1 成功，0 失败，-1 还在等待。
 */
public class BackNumberEntity extends BaseEntity {

	private static final long serialVersionUID = 7204580394426718751L;

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
