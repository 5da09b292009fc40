package com.evtania.entity;

/**
 * One musician entry. All values, counts included, are strings; the owning MusicMusician is fixed
 * at construction.
 */
public class MusicMusician$MusicMusicianEnitity
{
public String id;
public String singer_category;
public String singer_image;
public String singer_count;
public String url;

public MusicMusician$MusicMusicianEnitity (MusicMusician instance) 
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
