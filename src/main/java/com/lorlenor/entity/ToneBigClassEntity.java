/*
 * Adds a list of subclass entries to ToneSubClassEntity, so it also carries the name, English name
 * and image fields.
 */
package com.lorlenor.entity;

import java.util.ArrayList;

/**
 * 音色大类，包含子类列表
 */
public class ToneBigClassEntity extends ToneSubClassEntity {
	private static final long serialVersionUID = -526305940675686663L;
	
	public ArrayList<ToneSubClassEntity> subClassArr = new ArrayList<ToneSubClassEntity>();

	/**
	 * Stores the given list reference and returns this; passing null replaces the empty default
	 * list.
	 */
	public ToneBigClassEntity setSubClassArr(ArrayList<ToneSubClassEntity> subClassArr) {
		this.subClassArr = subClassArr;
		return this;
	}
}
