package com.evtania.entity;

import java.util.ArrayList;
import java.util.List;

public class MusicMusician$MusicMusicianResultEnitity
{
	public int code;
	public List<MusicMusician$MusicMusicianEnitity> result;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<MusicMusician$MusicMusicianEnitity> getResult(){
		return result;
	}
	public void setResult(List<MusicMusician$MusicMusicianEnitity> result) {
		this.result = result;
	}
	/**
	 * code stays 0 until set; result starts empty, so callers can iterate it before anything is
	 * assigned.
	 */
	public MusicMusician$MusicMusicianResultEnitity(MusicMusician instance)
	{
		this.musician = instance;
		this.result = new ArrayList<MusicMusician$MusicMusicianEnitity>();
	}
	final MusicMusician  musician;
}
