/*
 * Holds one lesson record; only name, title, URL and the nested lessons are readable through
 * getters, and lessons holds entries of the same type, forming a tree.
 */
package com.evtania.confusion.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

public class ToolTeachEntity extends BaseEntity {

	private String id;

	private String type;

	private String sort;

	private String lesson_category;

	private String lesson_category_id;

	private String lesson_name;

	private String lesson_title;

	private String lesson_url;

	private String rednote;

	private List<ToolTeachEntity> lessons;

	public String getLessonName() {
		return lesson_name;
	}

	public String getLessonTitle() {
		return lesson_title;
	}

	public String getLessonUrl() {
		return lesson_url;
	}
	
	public List<ToolTeachEntity> getLessons(){
		return lessons;
	}
}
