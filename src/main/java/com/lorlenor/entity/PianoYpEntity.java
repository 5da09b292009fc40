/*
 * Wraps one Data record in a BaseEntity subclass. Data is a flat set of fields behind get/set
 * pairs with no validation or derived values, so each value reads back exactly as last set.
 */
package com.lorlenor.entity;

import lib.tan8.entity.BaseEntity;

public class PianoYpEntity extends BaseEntity {
	private static final long serialVersionUID = 8889119341281950986L;
	
	/**
	 * Null until setData is called, so getData callers must handle null.
	 */
	private Data data;
	public void setData(Data data) {
		this.data = data;
	}
	public Data getData() {
		return data;
	}

    /**
     * Static nested, so a Data can be created and filled without an outer PianoYpEntity.
     */
    public static class Data{
    	
    	/**
    	 * These fields and views are Strings. isfree, isyanyin, isdadiao, keynote, createtime and
    	 * the page fields are ints that read 0 until set, so a 0 cannot be told apart from a value
    	 * never set.
    	 */
    	private String ypadver, yp_key, is2xpngexist, songname, pic, username;
    	private int isfree;
    	private String base_url, info_url;
    	private int pagecount, pagewidth, pageheight;
    	/**
    	 * This is the only boxed field, so it stays null until setStatus is called; unboxing a
    	 * null getStatus result throws NullPointerException.
    	 */
    	private Integer status;
    	private String memo, yp_uncode_sign;
    	private int createtime;
    	private String views;

    	/**
    	 * YuepuInfoEntity.YuepuInfo has fields with these same names, but there every int field
    	 * here is a String. Copying values between the two records therefore needs parsing or
    	 * formatting for each one.
    	 */
    	private String name_title;
    	private int isyanyin;
    	private int keynote;
    	private int isdadiao;
		public int getIsdadiao() {
			return isdadiao;
		}
		public void setIsdadiao(int isdadiao) {
			this.isdadiao = isdadiao;
		}
		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}
		public Integer getStatus() {
			return status;
		}
		public void setStatus(Integer status) {
			this.status = status;
		}
		/**
		 * isfree is an int here but a String in VerMode and in YuepuInfo.
		 */
		public int getIsfree() {
			return isfree;
		}
		public void setIsfree(int isfree) {
			this.isfree = isfree;
		}
		public int getPagewidth() {
			return pagewidth;
		}
		public void setPagewidth(int pagewidth) {
			this.pagewidth = pagewidth;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getBase_url() {
			return base_url;
		}
		public void setBase_url(String base_url) {
			this.base_url = base_url;
		}
		public String getInfo_url() {
			return info_url;
		}
		public void setInfo_url(String info_url) {
			this.info_url = info_url;
		}
		public int getCreatetime() {
			return createtime;
		}
		public void setCreatetime(int createtime) {
			this.createtime = createtime;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getSongname() {
			return songname;
		}
		public void setSongname(String songname) {
			this.songname = songname;
		}
		public int getPagecount() {
			return pagecount;
		}
		public void setPagecount(int pagecount) {
			this.pagecount = pagecount;
		}
		public String getViews() {
			return views;
		}
		public void setViews(String views) {
			this.views = views;
		}
		public int getPageheight() {
			return pageheight;
		}
		public void setPageheight(int pageheight) {
			this.pageheight = pageheight;
		}
		public String getName_title() {
			return name_title;
		}
		public void setName_title(String name_title) {
			this.name_title = name_title;
		}
		public String getYp_uncode_sign() {
			return yp_uncode_sign;
		}
		public void setYp_uncode_sign(String yp_uncode_sign) {
			this.yp_uncode_sign = yp_uncode_sign;
		}
		public int getIsyanyin() {
			return isyanyin;
		}
		public void setIsyanyin(int isyanyin) {
			this.isyanyin = isyanyin;
		}
		public String getYpadver() {
			return ypadver;
		}
		public void setYpadver(String ypadver) {
			this.ypadver = ypadver;
		}
		public String getIs2xpngexist() {
			return is2xpngexist;
		}
		public void setIs2xpngexist(String is2xpngexist) {
			this.is2xpngexist = is2xpngexist;
		}
		public int getKeynote() {
			return keynote;
		}
		public void setKeynote(int keynote) {
			this.keynote = keynote;
		}
		public String getYp_key() {
			return yp_key;
		}
		public void setYp_key(String yp_key) {
			this.yp_key = yp_key;
		}
    }

}
