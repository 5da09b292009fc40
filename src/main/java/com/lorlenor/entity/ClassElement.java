/*
 * Holds a titled, versioned list of TanElement items, each pairing an int type with string
 * content; the TYPE_ constants name the codes 0 to 4.
 */
package com.lorlenor.entity;

import java.util.ArrayList;

public class ClassElement {

	public static final int TYPE_H_SPACE = 0; // 水平空白
	public static final int TYPE_TOPIC = 1;
	public static final int TYPE_PASSAGE_OF_TOPIC = 2;
	public static final int TYPE_IMAGE_OF_TOPIC = 3;
	public static final int TYPE_TITLE = 4; // 标题
	public String title;
	/**
	 * Not initialized here, so it stays null until assigned; toString prints it through each
	 * TanElement's toString.
	 */
	public ArrayList<TanElement> elements;
	public int version;

	@Override
	public String toString() {
		return "ClassElement [title=" + title + ", elements=" + elements
				+ ", version=" + version + "]";
	}

	public static class TanElement {
		public int type;
		public String content;

		/**
		 * Leaves type at 0, which equals TYPE_H_SPACE, and content null.
		 */
		public TanElement() {
		}

		public TanElement(int type, String content) {
			this.type = type;
			this.content = content;
		}

		@Override
		public String toString() {
			return "TanElement [type=" + type + ", content=" + content + "]";
		}

	}

}
