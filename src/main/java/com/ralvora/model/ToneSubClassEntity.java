/*
 * Category entry holding a Chinese name, an English name and an image value, set through fluent
 * setters.
 */
package com.ralvora.model;

import lib.tan8.entity.BaseEntity;

/**
 * 定义大类下面的子类
 */
public class ToneSubClassEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 分类中文名称
	 */
	public String classifiedName;
	
	/**
	 * 分类英文名称
	 */
	public String classifiedEnName;
	
	/**
	 * 分类图片资源
	 */
	public int classifiedImgSrc;

	/**
	 * These setters return ToneSubClassEntity, so on a ToneBigClassEntity the setSubClassArr call
	 * must come first in a chain or needs a cast.
	 */
	public ToneSubClassEntity setClassifiedName(String classifiedName) {
		this.classifiedName = classifiedName;
		return this;
	}

	public ToneSubClassEntity setClassifiedEnName(String classifiedEnName) {
		this.classifiedEnName = classifiedEnName;
		return this;
	}

	public ToneSubClassEntity setClassifiedImgSrc(int classifiedImgSrc) {
		this.classifiedImgSrc = classifiedImgSrc;
		return this;
	}
}
