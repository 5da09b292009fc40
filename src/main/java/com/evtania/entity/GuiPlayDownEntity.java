/*
 * Response bean naming the files guitar playback downloads: the outer object wraps data holding
 * the score id, the gpad and midi addresses and one image address per track.
 */
package com.evtania.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

/**
 * 吉他谱播放要下载的文件：gpad 谱面数据、midi 文件和各音轨的图片。
 */
public class GuiPlayDownEntity extends BaseEntity {

	private static final long serialVersionUID = -2240937001565263315L;

	private GuiPlayDownData data;

	public GuiPlayDownData getData() {
		return data;
	}

	public void setData(GuiPlayDownData data) {
		this.data = data;
	}

	public static class GuiPlayDownData extends BaseEntity {

		private static final long serialVersionUID = 6297331864700286049L;

		/**
		 * Id of the score these files belong to.
		 */
		private String yuepuid;
		private String gpad_url;
		private String mid_url;
		/**
		 * Image addresses per track; kept as ArrayList, which the setter also requires.
		 */
		private ArrayList<String> track_images;

		public String getYuepuid() {
			return yuepuid;
		}

		public void setYuepuid(String yuepuid) {
			this.yuepuid = yuepuid;
		}

		public String getGpad_url() {
			return gpad_url;
		}

		public void setGpad_url(String gpad_url) {
			this.gpad_url = gpad_url;
		}

		public String getMid_url() {
			return mid_url;
		}

		public void setMid_url(String mid_url) {
			this.mid_url = mid_url;
		}

		public ArrayList<String> getTrack_images() {
			return track_images;
		}

		public void setTrack_images(ArrayList<String> track_images) {
			this.track_images = track_images;
		}
	}
}
