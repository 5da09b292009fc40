/*
 * An emoji item with a type, content and emoji id that implements Parcelable, so it can travel
 * through an Android Parcel; writeToParcel and CREATOR must keep the same field order.
 */
package com.evtania.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TextEmoji implements Parcelable{
	
	public static final Parcelable.Creator<TextEmoji> CREATOR = new Parcelable.Creator<TextEmoji>()
	{
		@Override
		public TextEmoji createFromParcel(Parcel source)
		{
			// Reads type, content, then id, the order writeToParcel writes them; if either side is
			// reordered, values land in the wrong fields.
			return new TextEmoji(source.readString(), source.readString(), source.readInt());
		}

		@Override
		public TextEmoji[] newArray(int size)
		{
			return new TextEmoji[size];
		}
	};
	
	@Override
	public int describeContents(){
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags){
      dest.writeString(mType);
      dest.writeString(mContent);
      dest.writeInt(mEmojiId);
	}

	@Override
	public String toString() {
		return "TextEmoji [mType=" + mType + ", mContent=" + mContent
				+ ", mEmojiId=" + mEmojiId + "]";
	}

	public static final String EMOJI_TYPE = "emoji";
	public static final String TEXT_TYPE = "text";

	// 表情输入框的类型以及内容
	private String mType;
	private String mContent;
	private int mEmojiId;

	/**
	 * Leaves both strings null and the id 0 until the setters are called.
	 */
	public TextEmoji(){
		
	}
	
	public TextEmoji(String type, String content, int emojiId) {
		super();
		this.mType = type;
		this.mContent = content;
		this.mEmojiId = emojiId;
	}
	
	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public int getEmojiId() {
		return mEmojiId;
	}

	public void setEmojiId(int mEmojiId) {
		this.mEmojiId = mEmojiId;
	}

	public static ArrayList<TextEmoji> getTextEmojiList(String src) {
		return new ArrayList<TextEmoji>();
	}

}
