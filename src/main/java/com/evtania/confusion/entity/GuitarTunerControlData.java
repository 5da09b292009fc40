/*
 * Holds the tuner presets and returns the one at a configured index.
 */
package com.evtania.confusion.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;
import lib.tan8.util.ConfigUtil;

/**
 * 吉他调音结构体
 *
 */
public class GuitarTunerControlData extends BaseEntity {
	/**
	 * Read once at class load from tuner/default_index, defaulting to 0.
	 */
	public static int defaultIndex = ConfigUtil.getInteger("tuner", "default_index", 0);
	
	public ArrayList<TunerUnitEntity> sTunerData;

	public TunerUnitEntity getCurrentTunerUnit() {
		TunerUnitEntity currentEntity = null;
		if (sTunerData != null && !sTunerData.isEmpty()) {
			try {
				// An out-of-range index is swallowed, so with two presets and index 3 the result
				// is null.
				currentEntity = sTunerData.get(defaultIndex);
			}catch (Exception e) {
			}
		}
		return currentEntity;
	}
	
	public static class TunerUnitEntity extends BaseEntity {
		public String name;
		public String en_name;
		public String[] noteNames;	// 音名
		public int[] notes;
	}
}
