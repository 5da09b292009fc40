/*
 * Wraps a list of comments in one data part with a status code. Each entry is a
 * MusicDiscussEnitity, the same type MomentResult keeps in its comments list.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 谱子（或专辑）的评论列表。
 */
public class MusicDiscuss extends BaseEntity {

	private static final long serialVersionUID = -5914366532006733108L;

	private MusicDiscussData data;

	public MusicDiscussData getData() {
		return data;
	}

	public void setData(MusicDiscussData data) {
		this.data = data;
	}

	/**
	 * code reads as 0 and result as null until set, so callers check result before looping.
	 */
	public static class MusicDiscussData extends BaseEntity {

		private static final long serialVersionUID = 2050716396101226389L;

		private int code;
		private List<MusicDiscussEnitity> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<MusicDiscussEnitity> getResult() {
			return result;
		}

		public void setResult(List<MusicDiscussEnitity> result) {
			this.result = result;
		}
	}
}
