package com.lorlenor.entity;

import lib.tan8.entity.BaseEntity;

/**
 * Answer of the user-limit request (CommonConstant.URL_REQUEST_USER_LIMIT); its payload is data.
 */
public class UserLmtEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private UserLmtDetailEntity data;

	public UserLmtDetailEntity getData() {
		return data;
	}

	public void setData(UserLmtDetailEntity data) {
		this.data = data;
	}

	/**
	 * status 1 marks a VIP user; offlinemaxcont is how many sheets may be kept for offline use.
	 */
	public static class UserLmtDetailEntity extends BaseEntity {
		private static final long serialVersionUID = 1L;

		private int status;
		private int offlinemaxcont;

		public int getStatus() {
			return status;
		}

		public int getOfflinemaxcont() {
			return offlinemaxcont;
		}
	}
}
