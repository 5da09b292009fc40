package com.evtania.entity;

/**
 * Outcome of a background database task: whether it succeeded and, for reads, the data read.
 */
public class ReturnResult {

	private boolean success;
	private Object data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
