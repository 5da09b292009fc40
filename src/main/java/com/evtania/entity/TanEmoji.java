/*
 * Holds one emoji input item made of a type string, a content string, an emoji id and a position,
 * all set by the constructor and changed later through plain getters and setters.
 */
package com.evtania.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

public class TanEmoji extends BaseEntity {

	@Override
	public String toString() {
		// Prints under the label TextEmoji and leaves out mEmojiPosition.
		return "TextEmoji [mType=" + mType + ", mContent=" + mContent
				+ ", mEmojiId=" + mEmojiId + "]";
	}

	// 默认全局序列号
	private static final long serialVersionUID = 5683988164337435080L;

	/**
	 * Offered as type constants; nothing in this class compares mType against them.
	 */
	public static final String EMOJI_TYPE = "emoji";
	public static final String TEXT_TYPE = "text";

	// 表情输入框的类型以及内容
	private String mType;
	private String mContent;
	private int mEmojiId;
	private int mEmojiPosition;

	public TanEmoji(String mType, String mContent, int mEmojiId,
			int mEmojiPosition) {
		super();
		this.mType = mType;
		this.mContent = mContent;
		this.mEmojiId = mEmojiId;
		this.mEmojiPosition = mEmojiPosition;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public int getmEmojiId() {
		return mEmojiId;
	}

	public void setmEmojiId(int mEmojiId) {
		this.mEmojiId = mEmojiId;
	}

	public int getmEmojiPosition() {
		return mEmojiPosition;
	}

	public void setmEmojiPosition(int mEmojiPosition) {
		this.mEmojiPosition = mEmojiPosition;
	}

	public static ArrayList<TanEmoji> getTextEmojiList(String src) {
		return new ArrayList<TanEmoji>();
	}

}
