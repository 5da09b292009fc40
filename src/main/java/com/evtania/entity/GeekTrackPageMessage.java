/*
 * Holds one track's settings as a plain mutable bean with one getter and setter per field. Nothing
 * is checked or defaulted, so the numbers start at 0, the flag at false and the beat list at null
 * until they are set.
 */
package com.evtania.entity;

import java.util.List;

public class GeekTrackPageMessage{
	private List<String> beats;
	private boolean is_drum;
	private int capo;
	private int channel;
	private int track_index;
	private int patch;

	
	public int getTrack_index() {
		return track_index;
	}
	public void setTrack_index(int track_index) {
		this.track_index = track_index;
	}
	public boolean isIs_drum() {
		return is_drum;
	}
	public void setIs_drum(boolean is_drum) {
		this.is_drum = is_drum;
	}
	public int getPatch() {
		return patch;
	}
	public void setPatch(int patch) {
		this.patch = patch;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getCapo() {
		return capo;
	}
	public void setCapo(int capo) {
		this.capo = capo;
	}	
	public List<String> getBeats() {
		return beats;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list show through this object.
	 */
	public void setBeats(List<String> beats) {
		this.beats = beats;
	}
}
