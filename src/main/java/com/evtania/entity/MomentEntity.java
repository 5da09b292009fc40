/*
 * Models one page of the post-list response: MomentEntity wraps MomentData, which holds a status
 * code, the page's posts and optional buttons for the screen around the list. The posts reach list
 * code through the getArrayList override of GetDataListEntity, while the buttons are read through
 * getData(). The three tab buttons share ButtonLeft, and post_button uses UploadEvent instead.
 */
package com.evtania.entity;

import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

/**
 * 动态（帖子）列表的返回数据，可带上方的切换按钮和发帖按钮。
 */
public class MomentEntity extends GetDataListEntity {

	private static final long serialVersionUID = 5306581623497406118L;

	private MomentData data;

	public MomentData getData() {
		return data;
	}

	public void setData(MomentData data) {
		this.data = data;
	}

	/**
	 * The posts of this page, or null when the response has none.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<MomentResult> getArrayList() {
		// Does not check result itself, so a response with data but no result also gives null.
		return data != null ? data.getResult() : null;
	}

	public static class MomentData extends BaseEntity {

		private static final long serialVersionUID = -8046150962924017420L;

		private int code;
		private ArrayList<MomentResult> result;
		/**
		 * Each button is null when the response leaves it out, so a screen can show only the ones
		 * present.
		 */
		private ButtonLeft left_button;
		private ButtonLeft right_button;
		private ButtonLeft reply_button;
		/**
		 * A different type from the tab buttons, so it cannot be read as a ButtonLeft.
		 */
		private UploadEvent post_button;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public ArrayList<MomentResult> getResult() {
			return result;
		}

		public void setResult(ArrayList<MomentResult> result) {
			this.result = result;
		}

		public ButtonLeft getLeft_button() {
			return left_button;
		}

		public void setLeft_button(ButtonLeft left_button) {
			this.left_button = left_button;
		}

		public ButtonLeft getRight_button() {
			return right_button;
		}

		public void setRight_button(ButtonLeft right_button) {
			this.right_button = right_button;
		}

		public ButtonLeft getReply_button() {
			return reply_button;
		}

		public void setReply_button(ButtonLeft reply_button) {
			this.reply_button = reply_button;
		}

		public UploadEvent getPost_button() {
			return post_button;
		}

		public void setPost_button(UploadEvent post_button) {
			this.post_button = post_button;
		}

		/**
		 * A tab button: its title and the url its list is loaded from. Left, right and reply
		 * buttons share this shape.
		 */
		public static class ButtonLeft extends BaseEntity {

			private static final long serialVersionUID = 2281405733617001932L;

			private String title;
			private String url;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
