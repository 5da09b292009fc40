/*
 * Models a grouped category listing. The top object holds a list of named groups, and each group
 * holds a list of category entries. Each group and each entry keeps a final back-reference to the
 * MusicCategory it was built for. The group list starts empty, but each group's entry list stays
 * null until it is set. Entries carry display fields plus zdf_ fields for a type, a title text, a
 * section position and a list position.
 */
package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

public class MusicCategory extends BaseEntity{
	
	/**
	 * Starts as an empty ArrayList, so callers can iterate or add to it before any setData call.
	 * setData replaces the reference instead of copying into it.
	 */
	private  List<MusicCategoryData> data = new ArrayList<MusicCategoryData>();
	
	
	public  List<MusicCategoryData> getData()
	{
		return data;
	}	
	public void setData(List<MusicCategoryData> data){
		this.data = data;
	}	
	
	/**
	 * Builds an entry tied to this object. The entry is not added to any group, so the caller must
	 * put it into a group's list.
	 */
	public MusicCategoryEntity insCategoryEntity()
	{
		return new MusicCategoryEntity(this);
	}

	/**
	* 分组
	*/
	public static class MusicCategoryData
	{
	
		/**
		 * Set once by the only constructor; a group cannot be built without its owning category.
		 */
		final MusicCategory  category;
		public MusicCategoryData (MusicCategory  instance)
		{
			this.category = instance;
		}		
		private String name;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Null until setData is called, unlike the top-level list, which starts empty.
		 */
		private List<MusicCategoryEntity>  data;
		public List<MusicCategoryEntity> getData() {
			return data;
		}
		public void setData(List<MusicCategoryEntity> data) {
			this.data = data;
		}
	};

	public static class MusicCategoryEntity
	{
	public String category_name;
	public String category_img;
	public String album_num;
	public String song_num;
	public int  category_id;
	public String extend_url_song;
	public String extend_url_album;


	/**
	 * These zdf_ fields are public and also have get/set methods; both paths read and write the
	 * same field.
	 */
	public int  zdf_type;
	public String  zdf_textForTitle;
	public int zdf_sectionPosition;
	public int zdf_listPosition;

	/**
	 * Fixed at construction; insCategoryEntity passes the category that created the entry.
	 */
	final MusicCategory  category;
	public MusicCategoryEntity (MusicCategory  instance){
		this.category = instance;
	}

	public int  getZdf_type()
	{
		return zdf_type;
	}		
	public void setZdf_type(int  type)
	{
		zdf_type = type;
	}

	public String  getZdf_textForTitle()
	{
		return zdf_textForTitle;
	}		
	public void setZdf_textForTitle(String  textForTitle)
	{
		zdf_textForTitle = textForTitle;
	}


	public int getZdf_sectionPosition() {
		return zdf_sectionPosition;
	}
	public void setZdf_sectionPosition(int zdf_sectionPosition) {
		this.zdf_sectionPosition = zdf_sectionPosition;
	}

	public int getZdf_listPosition() {
		return zdf_listPosition;
	}
	public void setZdf_listPosition(int zdf_listPosition) {
		this.zdf_listPosition = zdf_listPosition;
	}

	public int getCategory_id() {
		return category_id;
	}
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getCategory_img() {
		return category_img;
	}
	public void setCategory_img(String category_img) {
		this.category_img = category_img;
	}		
	public String getAlbum_num() {
		return album_num;
	}
	public void setAlbum_num(String album_num) {
		this.album_num = album_num;
	}
	public String getSong_num() {
		return song_num;
	}
	public void setSong_num(String song_num) {
		this.song_num = song_num;
	}
	public String getExtend_url_song() {
		return extend_url_song;
	}
	public void setExtend_url_song(String extend_url_song) {
		this.extend_url_song = extend_url_song;
	}
	public String getExtend_url_album() {
		return extend_url_album;
	}
	public void setExtend_url_album(String extend_url_album) {
		this.extend_url_album = extend_url_album;
	}		
	}
}
