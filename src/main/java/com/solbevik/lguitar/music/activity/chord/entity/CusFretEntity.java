/*
 * Holds a list of custom fret plans, each with a title, an index, a click flag and nested lists of
 * strings.
 */
package com.solbevik.lguitar.music.activity.chord.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

public class CusFretEntity extends BaseEntity {

	public ArrayList<CusPlan> customFretSelectView_config;

	public static class CusPlan {
		public ArrayList<ArrayList<String>> data;
		public String title;
		/**
		 * 是否点击过
		 */
		public boolean isClicked = false;
		public int index;
	}

}
