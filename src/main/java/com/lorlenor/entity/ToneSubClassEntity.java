/*
 * A tone subclass entry with a name, an English name and an int image value; each setter returns
 * this so that calls can chain.
 */
package com.lorlenor.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 音色子类
 */
public class ToneSubClassEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public int classifiedImgSrc ;

	public String classifiedName , classifiedEnName;
	
	/**
	 * On a ToneBigClassEntity these setters return the static type ToneSubClassEntity. In a chain,
	 * setSubClassArr must therefore come first.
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
