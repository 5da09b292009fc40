/*
 * Holds a post's text, topic, category id and image path. Every field has a setter, but there is
 * no getter for the topic.
 */
package com.evtania.ui.uiEB3Data;

public class Updata2Posting {

	private String text;

	private String topic;

	
	private String categoryId;

	private String imagePath;

	public String getText() {
		return text;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setCategoryId(String category) {
		this.categoryId = category;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
