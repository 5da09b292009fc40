package com.evtania.entity;

import lib.tan8.entity.BaseEntity;
import lib.tan8.entity.UserDetailInfo;
import lib.tan8.entity.UserInfo;

/**
 * 登录接口的返回。data[0] 是用户 id，大于 0 为登录成功；其后依次是用户名和头像（可缺）。
 */
public class LoginEntity extends BaseEntity {

	private static final long serialVersionUID = 3829645018737012269L;

	private String[] data = new String[0];

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	/**
	 * The logged-in user built from data: uid, then username and avatar when sent. The result
	 * is marked as logged in.
	 */
	public UserInfo toUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.getData().setCode(1);
		userInfo.getData().setIslogin(1);
		UserDetailInfo detail = userInfo.getData().getResult();
		if (data != null) {
			if (data.length > 0) {
				detail.setUid(data[0]);
			}
			if (data.length > 1) {
				detail.setUsername(data[1]);
			}
			if (data.length > 2) {
				detail.setUser_avatar(data[2]);
			}
		}
		return userInfo;
	}
}
