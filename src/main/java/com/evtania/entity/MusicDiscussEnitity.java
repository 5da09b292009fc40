/*
 * Holds one comment: its ids, author, text and time and, for a reply, the uid and name of the user
 * being answered. MomentResult.changeParentData adds these objects to a post and removes them by
 * comparing getId() with TextUtils.equals. So two different instances with equal non-null ids
 * count as the same comment there.
 */
package com.evtania.entity;

import com.evtania.listener.TextGetable;

import lib.tan8.entity.BaseEntity;

/**
 * 一条评论（帖子评论、谱子评论）。回复他人时 reply_uid 和 reply_username 指向被回复的人。
 */
public class MusicDiscussEnitity extends BaseEntity implements TextGetable {

	private static final long serialVersionUID = 2618435127053412736L;

	/**
	 * MomentResult matches on this when a comment is deleted; a null id there matches only the
	 * very same object.
	 */
	private String id;// 评论id
	private String tid;// 帖子id
	private String mid;// 谱子id
	private String uid;
	private String username;
	private String user_avatar;
	private String message;
	/**
	 * Seconds since the epoch, as a string.
	 */
	private String dateline;
	private String reply_uid;
	private String reply_username;
	/**
	 * Both are ints, so a value that was never set reads as 0.
	 */
	private int authentication;
	private int vip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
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

	public String getReply_uid() {
		return reply_uid;
	}

	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}

	public String getReply_username() {
		return reply_username;
	}

	public void setReply_username(String reply_username) {
		this.reply_username = reply_username;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	/**
	 * The comment text is what a copy action takes.
	 */
	@Override
	public String getCopyText() {
		return message;
	}

	@Override
	public String toString() {
		// Shows ids, author, text, time and reply target, and leaves out avatar, authentication
		// and vip.
		return "MusicDiscussEnitity{id=" + id + ", tid=" + tid + ", mid=" + mid + ", uid=" + uid
				+ ", username=" + username + ", message=" + message + ", dateline=" + dateline
				+ ", reply_uid=" + reply_uid + ", reply_username=" + reply_username + "}";
	}
}
