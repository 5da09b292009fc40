package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

public class MusicCategory extends BaseEntity{
	
	/**
	 * Starts as an empty list, so getData() is non-null until setData passes null.
	 */
	private  List<MusicCategory$MusicCategoryData> data = new ArrayList<MusicCategory$MusicCategoryData>();
	
	
	public  List<MusicCategory$MusicCategoryData> getData()
	{
		return data;
	}	
	public void setData(List<MusicCategory$MusicCategoryData> data){
		this.data = data;
	}	
	
	/**
	 * Creates an entity owned by this category; it is not added to data.
	 */
	public MusicCategory$MusicCategoryEntity insCategoryEntity()
	{
		return new MusicCategory$MusicCategoryEntity(this);
	}

}
