package com.evtania.entity;

import java.util.List;

/**
* 分组
*/
public class MusicCategory$MusicCategoryData
{
	
	/**
	 * A named group of entities. The owning MusicCategory is set once by the constructor, and data
	 * starts null.
	 */
	final MusicCategory  category;
	public MusicCategory$MusicCategoryData (MusicCategory  instance)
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

	private List<MusicCategory$MusicCategoryEntity>  data;
	public List<MusicCategory$MusicCategoryEntity> getData() {
		return data;
	}
	public void setData(List<MusicCategory$MusicCategoryEntity> data) {
		this.data = data;
	}
};
