/*
 * Has no fields of its own and serves only to hold MusicListEnitity. The entry's fields, views and
 * isfree among them, are strings, so a caller that needs a number or a flag must parse them.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 推荐曲谱；MusicListEnitity 是其中的一首，专辑详情的曲目列表也用它。
 */
public class MusicRecommand extends BaseEntity {

	private static final long serialVersionUID = 6920173386310457226L;

	public static class MusicListEnitity extends BaseEntity {

		private static final long serialVersionUID = -3365712800591027781L;

		public String id;
		public String title;
		public String singer;
		public String titlepic;
		public String views;
		public String isfree;
		public String isvipyp;
		public String lastupdate;
		public String info_url;
	}
}
