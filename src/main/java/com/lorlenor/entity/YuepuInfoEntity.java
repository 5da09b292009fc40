/*
 * Wraps one YuepuInfo record, which is itself a BaseEntity holding the sheet's info fields. All of
 * those fields except status are Strings. Callers set the record through setData and read it back
 * through getData; neither class adds logic beyond plain get/set pairs.
 */
package com.lorlenor.entity;

import lib.tan8.entity.BaseEntity;

public class YuepuInfoEntity extends BaseEntity {
	private static final long serialVersionUID = 4715197632962242259L;

	/**
	 * Null until setData is called, so getData callers must handle null.
	 */
	private YuepuInfo data;

	public void setData(YuepuInfo data) {
		this.data = data;
	}

	public YuepuInfo getData() {
		return data;
	}

	/**
	 * Static nested, so it can be built without an outer YuepuInfoEntity; it is a BaseEntity in
	 * its own right with its own serialVersionUID.
	 */
	public static class YuepuInfo extends BaseEntity {
		private static final long serialVersionUID = 8210779127996463934L;
		
		/**
		 * The only non-String field, a boxed Integer that stays null until set; unboxing a null
		 * getStatus result throws NullPointerException.
		 */
		private Integer status;
		private String ypadver;
    	private String memo, lastupdate;
		/**
		 * ypad_url and ypad_url2 have no field in PianoYpEntity.Data, though SheetEntity has
		 * fields with the same names.
		 */
		private String yp_key, ypad_url, ypad_url2, yp_uncode_sign;
		/**
		 * keynote, isdadiao, isfree, isyanyin, pagecount, pagewidth, pageheight and createtime are
		 * ints in PianoYpEntity.Data. Here they are Strings, so moving values across needs parsing
		 * such as Integer.parseInt, which throws NumberFormatException on null or non-numeric
		 * text.
		 */
		private String keynote;
		private String isdadiao, isfree;
		private String isyanyin;
		private String pagecount, pagewidth, pageheight;
		private String is2xpngexist;
		private String username, songname, pic, base_url, info_url;
		private String createtime, views;
		private String name_title;
		/**
		 * lastupdate is also a String field in VerMode.
		 */
		public String getLastupdate() {
			return lastupdate;
		}

		public void setLastupdate(String lastupdate) {
			this.lastupdate = lastupdate;
		}

		public String getYp_key() {
			return yp_key;
		}

		public void setYp_key(String yp_key) {
			this.yp_key = yp_key;
		}

		public String getYpad_url() {
			return ypad_url;
		}

		public void setYpad_url(String ypad_url) {
			this.ypad_url = ypad_url;
		}

		public String getYpad_url2() {
			return ypad_url2;
		}

		public void setYpad_url2(String ypad_url2) {
			this.ypad_url2 = ypad_url2;
		}

		public void setIsdadiao(String isdadiao) {
			this.isdadiao = isdadiao;
		}

		public String getIsdadiao() {
			return isdadiao;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public String getMemo() {
			return memo;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public Integer getStatus() {
			return status;
		}

		public void setIsfree(String isfree) {
			this.isfree = isfree;
		}

		public String getIsfree() {
			return isfree;
		}

		public void setPagewidth(String pagewidth) {
			this.pagewidth = pagewidth;
		}

		public String getPagewidth() {
			return pagewidth;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getPic() {
			return pic;
		}

		public void setBase_url(String base_url) {
			this.base_url = base_url;
		}

		public String getBase_url() {
			return base_url;
		}

		public void setInfo_url(String info_url) {
			this.info_url = info_url;
		}

		public String getInfo_url() {
			return info_url;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

		public void setSongname(String songname) {
			this.songname = songname;
		}

		public String getSongname() {
			return songname;
		}

		public void setPagecount(String pagecount) {
			this.pagecount = pagecount;
		}

		public String getPagecount() {
			return pagecount;
		}

		public void setViews(String views) {
			this.views = views;
		}

		public String getViews() {
			return views;
		}

		public void setPageheight(String pageheight) {
			this.pageheight = pageheight;
		}

		public String getPageheight() {
			return pageheight;
		}

		public void setName_title(String name_title) {
			this.name_title = name_title;
		}

		public String getName_title() {
			return name_title;
		}

		public void setYp_uncode_sign(String yp_uncode_sign) {
			this.yp_uncode_sign = yp_uncode_sign;
		}

		public String getYp_uncode_sign() {
			return yp_uncode_sign;
		}

		public void setIsyanyin(String isyanyin) {
			this.isyanyin = isyanyin;
		}

		public String getIsyanyin() {
			return isyanyin;
		}

		/**
		 * ypadver is a String here, as it is in VerMode and PianoYpEntity.Data.
		 */
		public void setYpadver(String ypadver) {
			this.ypadver = ypadver;
		}

		public String getYpadver() {
			return ypadver;
		}

		public void setIs2xpngexist(String is2xpngexist) {
			this.is2xpngexist = is2xpngexist;
		}

		public String getIs2xpngexist() {
			return is2xpngexist;
		}

		public void setKeynote(String keynote) {
			this.keynote = keynote;
		}

		public String getKeynote() {
			return keynote;
		}
	}
}
