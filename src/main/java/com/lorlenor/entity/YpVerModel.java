/*
 * Wraps one VerMode in a data field, which stays null until set.
 */
package com.lorlenor.entity;

public class YpVerModel {
	public VerMode data;

	public VerMode getData() {
		return data;
	}

	public void setData(VerMode data) {
		this.data = data;
	}
}
