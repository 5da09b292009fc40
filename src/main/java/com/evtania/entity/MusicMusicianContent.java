/*
 * Holds a list of musicians in a wrapper with one data part that carries a status code and the
 * list. Each musician has a name and four page addresses: a score page and an album page for
 * piano, and the same pair for guitar. All addresses are plain strings with no checks, so a caller
 * must handle null or empty values itself.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 音乐人列表：每位音乐人的钢琴谱和吉他谱页面、专辑页面地址。
 */
public class MusicMusicianContent extends BaseEntity {

	private static final long serialVersionUID = -5471906382046418519L;

	private MusicMusicianContentData data;

	public MusicMusicianContentData getData() {
		return data;
	}

	public void setData(MusicMusicianContentData data) {
		this.data = data;
	}

	/**
	 * code reads as 0 and result as null until set.
	 */
	public static class MusicMusicianContentData extends BaseEntity {

		private static final long serialVersionUID = 7652120408132316904L;

		private int code;
		private List<MusicMusicianContentEnitity> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<MusicMusicianContentEnitity> getResult() {
			return result;
		}

		public void setResult(List<MusicMusicianContentEnitity> result) {
			this.result = result;
		}
	}

	/**
	 * Going by the class note, url and album_url are the piano pair and guitar_url and
	 * guitar_album_url are the guitar pair.
	 */
	public static class MusicMusicianContentEnitity extends BaseEntity {

		private static final long serialVersionUID = 2411190371805632290L;

		private String singer;
		private String url;
		private String album_url;
		private String guitar_url;
		private String guitar_album_url;

		public String getSinger() {
			return singer;
		}

		public void setSinger(String singer) {
			this.singer = singer;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getAlbum_url() {
			return album_url;
		}

		public void setAlbum_url(String album_url) {
			this.album_url = album_url;
		}

		public String getGuitar_url() {
			return guitar_url;
		}

		public void setGuitar_url(String guitar_url) {
			this.guitar_url = guitar_url;
		}

		public String getGuitar_album_url() {
			return guitar_album_url;
		}

		public void setGuitar_album_url(String guitar_album_url) {
			this.guitar_album_url = guitar_album_url;
		}
	}
}
