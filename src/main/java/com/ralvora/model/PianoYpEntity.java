/*
 * Response entity whose payload sits in the nested Data object, with each Data field read and
 * written only through its own plain getter and setter. data stays null until setData is called,
 * so callers of getData must handle null.
 */
package com.ralvora.model;

import lib.tan8.entity.BaseEntity;

public class PianoYpEntity extends BaseEntity{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 8889119341281950986L;
	private Data data;

	public void setData(Data data) {
		this.data = data;
	}
	
	public Data getData(){
		return this.data;
	}

	/**
	 * Static nested class, so a Data instance holds no reference to its enclosing entity and can
	 * be created and filled on its own.
	 */
	public static class Data {

		private int isdadiao;

		private String memo;
		/**
		 * Boxed Integer, unlike the other numeric fields, so it is null when never set, and
		 * unboxing getStatus into an int would then throw NullPointerException.
		 */
		private Integer status;
		private int isfree;
		/**
		 * Primitive numeric fields such as this one default to 0 when never set, so 0 cannot be
		 * told apart from an absent value.
		 */
		private int pagewidth;
		private String pic;
		private String base_url;
		private String info_url;
		private int createtime;
		private String username;
		private String songname;
		private int pagecount;
		/**
		 * Stored as a String rather than a number, so any arithmetic on it needs parsing first.
		 */
		private String views;
		private int pageheight;
		private String name_title;
		private String yp_uncode_sign;
		/**
		 * 1:有演唱部分谱
		 */
		private int isyanyin;
		private String ypadver;
		/**
		 * 是否有高清谱
		 */
		private String is2xpngexist;

		private String yp_key;

		private int keynote;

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
