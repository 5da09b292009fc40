/*
 * Describes a lesson video, or a group of lessons, as a mutable bean with string fields for id,
 * category, category id, name, title, URL, sort, type and rednote. The lessons list holds children
 * of the same type, so one object can hold nested lessons to any depth.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 吉他课堂的 视频
 */
public class ToolTeachEntity extends BaseEntity{


	private String id;
	private String lesson_category;
	private String lesson_category_id;
	private String lesson_name;
	private String lesson_title;
	private String lesson_url;
	/**
	 * Sort is held as a string, so comparing two values as strings orders them by text: "10" sorts
	 * before "9".
	 */
	private String sort;
	private String type;
	private String rednote;
	/**
	 * Null until setLessons is called; a leaf lesson can leave it unset.
	 */
	private List<ToolTeachEntity> lessons;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLesson_category() {
		return lesson_category;
	}
	public void setLesson_category(String lesson_category) {
		this.lesson_category = lesson_category;
	}
	public String getLesson_category_id() {
		return lesson_category_id;
	}
	public void setLesson_category_id(String lesson_category_id) {
		this.lesson_category_id = lesson_category_id;
	}
	public String getLesson_name() {
		return lesson_name;
	}
	public void setLesson_name(String lesson_name) {
		this.lesson_name = lesson_name;
	}
	public String getLesson_title() {
		return lesson_title;
	}
	public void setLesson_title(String lesson_title) {
		this.lesson_title = lesson_title;
	}
	public String getLesson_url() {
		return lesson_url;
	}
	public void setLesson_url(String lesson_url) {
		this.lesson_url = lesson_url;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRednote() {
		return rednote;
	}
	public void setRednote(String rednote) {
		this.rednote = rednote;
	}
	
	public List<ToolTeachEntity> getLessons() {
		return lessons;
	}
	public void setLessons(List<ToolTeachEntity> lessons) {
		this.lessons = lessons;
	}
}
