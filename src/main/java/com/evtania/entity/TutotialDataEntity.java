/*
 * Holds one record as seventeen String fields, including ids, book and chapter names, pictures,
 * counts, dates and detail text. Three further fields are not strings: a resource image id, an
 * Android Intent and an arbitrary Object. Every field is reached through plain getters and setters
 * that store and return values unchanged, with no checks. toString reports the string fields only.
 */
package com.evtania.entity;

import android.content.Intent;

import lib.tan8.entity.BaseEntity;

public class TutotialDataEntity extends BaseEntity {

	/**
	 * Java serialization compares this value to decide whether a stored stream matches the class.
	 */
	private static final long serialVersionUID = 3877069895713060504L;
	private String id;
	private String book_name;
	private String book_pic;
	/**
	 * Kept as a raw String; nothing here parses it as a date.
	 */
	private String dateline;
	/**
	 * Counts such as views, total and count are strings too, so numeric use needs parsing by the
	 * caller.
	 */
	private String views;
	private String total;
	private String rank;
	private String bookdetail;
	private String type;
	private String rednote;
	private String count;
	private String chapter_name;
	private String bid;
	private String img;
	private String add;
	private String name;
	private String detail;

	/**
	 * As an int, this reads 0 when never set.
	 */
	private int resImgId;
	/**
	 * Only the accessors below touch it; it is not part of toString.
	 */
	private Intent goIntent;
	/**
	 * Typed as Object, so a reader has to cast it back to whatever type was stored.
	 */
	private Object goToObject;

	public Object getGoToObject() {
		return goToObject;
	}

	public void setGoToObject(Object goToObject) {
		this.goToObject = goToObject;
	}

	public Intent getGoIntent() {
		return goIntent;
	}

	public void setGoIntent(Intent goIntent) {
		this.goIntent = goIntent;
	}

	public int getResImgId() {
		return resImgId;
	}

	public void setResImgId(int resImgId) {
		this.resImgId = resImgId;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotal() {
		return total;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	public void setBookdetail(String bookdetail) {
		this.bookdetail = bookdetail;
	}

	public String getBookdetail() {
		return bookdetail;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline() {
		return dateline;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public String getAdd() {
		return add;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRank() {
		return rank;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getViews() {
		return views;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	public String getChapter_name() {
		return chapter_name;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBid() {
		return bid;
	}

	public void setBook_pic(String book_pic) {
		this.book_pic = book_pic;
	}

	public String getBook_pic() {
		return book_pic;
	}

	public void setRednote(String rednote) {
		this.rednote = rednote;
	}

	public String getRednote() {
		return rednote;
	}

	@Override
	public String toString() {
		// Lists the seventeen string fields in declaration order and leaves out resImgId, goIntent
		// and goToObject.
		return "TutotialDataEntity [id=" + id + ", book_name=" + book_name
				+ ", book_pic=" + book_pic + ", dateline=" + dateline
				+ ", views=" + views + ", total=" + total + ", rank=" + rank
				+ ", bookdetail=" + bookdetail + ", type=" + type
				+ ", rednote=" + rednote + ", count=" + count
				+ ", chapter_name=" + chapter_name + ", bid=" + bid + ", img="
				+ img + ", add=" + add + ", name=" + name + ", detail="
				+ detail + "]";
	}

}
