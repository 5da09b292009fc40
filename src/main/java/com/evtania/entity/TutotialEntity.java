/*
 * Wraps a response whose BaseData holds an int code and a list of TutotialDataEntity. It serves
 * that list through GetListListener.getArrayList only when code is 1 and returns null otherwise.
 */
package com.evtania.entity;

import com.evtania.listener.GetListListener;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

public class TutotialEntity extends BaseEntity implements GetListListener {

	private static final long serialVersionUID = -3901977369385426495L;

	public BaseData data;

	public BaseData getData() {
		return data;
	}

	public void setData(BaseData data) {
		this.data = data;
	}

	public ArrayList<TutotialDataEntity> getResultEntity() {
		// Returns null when data is missing or when code is anything but 1, for example 0; with
		// code 1 it returns the list itself, which may also be null.
		if (data != null && data.getCode() == 1) {
			return data.getResult();
		}

		return null;
	}

	@Override
	public ArrayList<TutotialDataEntity> getArrayList() {
		return getResultEntity();
	}

	public class BaseData {
		public int code;
		public ArrayList<TutotialDataEntity> result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public ArrayList<TutotialDataEntity> getResult() {
			return result;
		}

		public void setResult(ArrayList<TutotialDataEntity> result) {
			this.result = result;
		}
	}

}
