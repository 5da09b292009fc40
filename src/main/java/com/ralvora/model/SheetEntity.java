/*
 * Mutable holder for one sheet's metadata and raw data, kept in public fields that callers read
 * and write directly.
 */
package com.ralvora.model;

import lib.tan8.entity.BaseEntity;

public class SheetEntity extends BaseEntity {

	private static final long serialVersionUID = -8062197731173094187L;

	public int yp_id;
	
	/**
	 * 标题
	 */
	public String yp_title;
	
	/**
	 * 谱纸总页数
	 */
	public int yp_page_count;
	
	/**
	 * 谱纸原宽度(px)
	 */
	public int yp_page_width;
	
	/**
	 * 谱纸原高度(px)
	 */
	public int yp_page_height;
	
	/**
	 * 创建时间（时间戳，秒）
	 */
	public int yp_create_time;
	
	/**
	 * 是否有演唱部分谱（0：否、1：是）
	 */
	public int yp_is_yanyin;
	
	public int yp_is_dadiao;
	
	/**
	 * 原调号
	 */
	public int yp_key_note;
	
	/**
	 * 谱纸Key
	 */
	public String yp_key;
	
	public String ypad_url;
	
	/**
	 * 谱纸数据Url地址
	 */
	public String ypad_url2;
	
	/**
	 * 谱纸数据byte数据
	 */
	public byte[] ypadData;
	
	/**
	 * Only yp_id is set here, and every other field stays 0 or null until the caller assigns it.
	 */
	public SheetEntity(int pid) {
		this.yp_id = pid;
	}
}
