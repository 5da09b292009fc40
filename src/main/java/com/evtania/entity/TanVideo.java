/*
 * Wraps a response with an Integer code and a VideoInfo, reachable as public fields or through
 * getters and setters.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class TanVideo extends BaseEntity{

	private static final long serialVersionUID = -154878443599473482L;
	
	/**
	 * An Integer, so it stays null until set, and unboxing it to int while null throws.
	 */
	public Integer code;
	public VideoInfo video_info;
	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public VideoInfo getVideo_info() {
		return video_info;
	}
	public void setVideo_info(VideoInfo video_info) {
		this.video_info = video_info;
	}
	@Override
	public String toString() {
		return "TanVideo [code=" + code + "]";
	}
}
