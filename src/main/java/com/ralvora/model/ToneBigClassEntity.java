/*
 * Top-level category that reuses the sub-class name and image fields and adds a list of its
 * sub-classes, which starts empty and can be replaced fluently.
 */
package com.ralvora.model;

import java.util.ArrayList;

public class ToneBigClassEntity extends ToneSubClassEntity {
	private static final long serialVersionUID = -526305940675686663L;
	
	public ArrayList<ToneSubClassEntity> subClassArr = new ArrayList<ToneSubClassEntity>();

	public ToneBigClassEntity setSubClassArr(ArrayList<ToneSubClassEntity> subClassArr) {
		this.subClassArr = subClassArr;
		return this;
	}
}
