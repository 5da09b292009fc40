/*
 * Describes the pictures of a post: a list of full-size addresses, a list of thumbnails, a code,
 * and the size of the first picture.
 */
package com.evtania.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

/**
 * 帖子的图片附件：原图地址列表和缩略图列表，width 和 height 是第一张原图的尺寸。
 */
public class TanPicture extends BaseEntity {

	private static final long serialVersionUID = -3376458217391625807L;

	/**
	 * 0 means the post has no pictures.
	 */
	public Integer code;
	public ArrayList<String> picture_url;
	public ArrayList<String> attachment_thumb;
	/**
	 * Integer, not int, so these are null when the size is absent, and unboxing a null throws
	 * NullPointerException.
	 */
	public Integer width;
	public Integer height;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public ArrayList<String> getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(ArrayList<String> picture_url) {
		this.picture_url = picture_url;
	}

	public ArrayList<String> getAttachment_thumb() {
		return attachment_thumb;
	}

	public void setAttachment_thumb(ArrayList<String> attachment_thumb) {
		this.attachment_thumb = attachment_thumb;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	@Override
	public String toString() {
		// Shows only code and the full-size addresses; thumbnails and size are left out.
		return "TanPicture [code=" + code + ", picture_url=" + picture_url + "]";
	}
}
