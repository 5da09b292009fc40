/*
 * Holds the reply to a video upload as two public strings, result and vid, with plain getters and
 * setters and no checks.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 视频上传的返回：result 是视频地址，vid 是视频 id，发帖时一起提交。
 */
public class VideoInfo2Entity extends BaseEntity {

	private static final long serialVersionUID = 7058824460186317095L;

	public String result;
	public String vid;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
