/*
 * Wraps a musician listing response. The top object owns one result holder with an integer code
 * and a list of musician entries. Both the holder and each entry keep a final reference to the
 * MusicMusician they were built for. The holder is created together with the object, so getData
 * returns null only after setData(null), and its result list starts empty.
 */
package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 音乐大师id
 */
public class MusicMusician extends BaseEntity{

	
	private MusicMusicianResultEnitity data = new MusicMusicianResultEnitity(this);
	public MusicMusicianResultEnitity getData() {
		return data;
	}
	public void setData(MusicMusicianResultEnitity data) {
		this.data = data;
	}

	
	public static class MusicMusicianResultEnitity
	{
		public int code;
		public List<MusicMusicianEnitity> result;
	
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public List<MusicMusicianEnitity> getResult(){
			return result;
		}
		public void setResult(List<MusicMusicianEnitity> result) {
			this.result = result;
		}
		public MusicMusicianResultEnitity(MusicMusician instance)
		{
			this.musician = instance;
			// Starts the list empty, so a response with no entries can still be iterated without a
			// null check.
			this.result = new ArrayList<MusicMusicianEnitity>();
		}
		final MusicMusician  musician;
	}

	public static class MusicMusicianEnitity
	{
	public String id;
	public String singer_category;
	public String singer_image;
	/**
	 * Ids and counts are kept as strings; nothing here parses them into numbers.
	 */
	public String singer_count;
	public String url;

	/**
	 * The only constructor needs the owning MusicMusician, so one must exist before any entries
	 * are made.
	 */
	public MusicMusicianEnitity (MusicMusician instance) 
	{
		this.musician = instance;
	}		
	final MusicMusician  musician;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSinger_category() {
		return singer_category;
	}
	public void setSinger_category(String singer_category) {
		this.singer_category = singer_category;
	}
	public String getSinger_image() {
		return singer_image;
	}
	public void setSinger_image(String singer_image) {
		this.singer_image = singer_image;
	}
	public String getSinger_count() {
		return singer_count;
	}

	public void setSinger_count(String singer_count) {
		this.singer_count = singer_count;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}	
	}
}
