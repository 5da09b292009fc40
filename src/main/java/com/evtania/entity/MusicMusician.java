package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 音乐大师id
 */
public class MusicMusician extends BaseEntity{

	
	/**
	 * Created with this object as owner and an empty result list, so getData().getResult() is
	 * non-null until replaced.
	 */
	private MusicMusician$MusicMusicianResultEnitity data = new MusicMusician$MusicMusicianResultEnitity(this);
	public MusicMusician$MusicMusicianResultEnitity getData() {
		return data;
	}
	public void setData(MusicMusician$MusicMusicianResultEnitity data) {
		this.data = data;
	}

	
}
