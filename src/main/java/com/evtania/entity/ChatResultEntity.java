/*
 * Plain data holder for one chat message: sender and peer ids, message text, dateline, and avatar,
 * web name, authentication and vip values. It has only getters and setters, with no checks. Fields
 * are declared in mixed order around the accessors.
 */
package com.evtania.entity;

public class ChatResultEntity {
	
	private String id;
	
	private String uid;
	
	private String by_uid;
	
	private String message;
	
	private String dateline;
	
	private int uid_authentication;
	
	private String uid_user_avatar;
	
	/**
	 * getVip and setVip read and write uid_vip, the same field that getUid_vip and setUid_vip use,
	 * so either pair sees the other's changes.
	 */
	public int getVip() {
		return uid_vip;
	}

	public void setVip(int vip) {
		this.uid_vip = vip;
	}

	private int uid_vip;
	/**
	 * getAuthentication and setAuthentication share uid_authentication with getUid_authentication
	 * and setUid_authentication.
	 */
	public int getAuthentication() {
		return uid_authentication;
	}

	public void setAuthentication(int authentication) {
		this.uid_authentication = authentication;
	}

	public int getUid_authentication() {
		return uid_authentication;
	}

	public void setUid_authentication(int uid_authentication) {
		this.uid_authentication = uid_authentication;
	}

	public int getUid_vip() {
		return uid_vip;
	}

	public void setUid_vip(int uid_vip) {
		this.uid_vip = uid_vip;
	}

	public String getUid_user_webname() {
		return uid_user_webname;
	}

	public void setUid_user_webname(String uid_user_webname) {
		this.uid_user_webname = uid_user_webname;
	}

	/**
	 * The touch_ web name and avatar fields are separate from the uid_ ones and are set
	 * independently.
	 */
	public String getTouch_uid_webname() {
		return touch_uid_webname;
	}

	public void setTouch_uid_webname(String touch_uid_webname) {
		this.touch_uid_webname = touch_uid_webname;
	}

	private String uid_user_webname;
	
	private String touch_uid_user_avatar;
	
	private String touch_uid_webname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBy_uid() {
		return by_uid;
	}

	public void setBy_uid(String by_uid) {
		this.by_uid = by_uid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getUid_user_avatar() {
		return uid_user_avatar;
	}

	public void setUid_user_avatar(String uid_user_avatar) {
		this.uid_user_avatar = uid_user_avatar;
	}

	public String getTouch_uid_user_avatar() {
		return touch_uid_user_avatar;
	}

	public void setTouch_uid_user_avatar(String touch_uid_user_avatar) {
		this.touch_uid_user_avatar = touch_uid_user_avatar;
	}
}
