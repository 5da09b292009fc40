/*
 * Response wrapper whose data holds a numeric code and a list of BannerData results. Banner is a
 * non-static inner class, so each instance is tied to an enclosing BannerEntity.
 */
package com.evtania.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

public class BannerEntity extends BaseEntity {
	
	private static final long serialVersionUID = -8270200817082229770L;
	private Banner data;
	
	public void setData(Banner data) {
		this.data = data;
	}
	
	public Banner getData() {
		return data;
	}
	
	public class Banner {
		private Integer code;
		private ArrayList<BannerData> result;
		
		public ArrayList<BannerData> getResult() {
			return result;
		}
		public void setResult(ArrayList<BannerData> result) {
			this.result = result;
		}
		public void setCode(Integer code) {
			this.code = code;
		}
		
		public Integer getCode() {
			return code;
		}
	}
	
}
