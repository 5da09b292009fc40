/*
 * Response wrapper whose ChatData holds an int code and a list of ChatResultEntity messages;
 * ChatData is an inner class tied to its ChatEntity.
 */
package com.evtania.entity;

import java.util.List;

import lib.tan8.entity.BaseEntity;

public class ChatEntity extends BaseEntity {
	
	/**
	 * Starts as an empty ChatData, so getData returns non-null unless setData(null) is called; its
	 * result list starts null.
	 */
	private ChatData data = new ChatData();

	public ChatData getData() {
		return data;
	}

	public void setData(ChatData data) {
		this.data = data;
	}

	public class ChatData {
		
		private int code;
		
		private List<ChatResultEntity> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<ChatResultEntity> getResult() {
			return result;
		}

		public void setResult(List<ChatResultEntity> result) {
			this.result = result;
		}
		
	}
	
}
