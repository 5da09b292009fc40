/*
 * Holds one tempo change of a score: the tick where it starts and its beats per minute, plus two
 * timing values that playback fills in later.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

/**
 * 一个变速点：从 tick 起的速度 tempo（每分钟拍数）。播放时再算出该点的起始时间 microsecond
 * 和每个 tick 的时长 microsecondPerTick。
 */
public class Tempo extends BaseEntity {

	private static final long serialVersionUID = -3591028457112038174L;

	private int tick;
	private int tempo;
	/**
	 * A long, because a start time in microseconds passes the int range after about 35.8 minutes
	 * (2^31 µs is about 2147 s).
	 */
	private long microsecond;
	/**
	 * An int holds whole microseconds, so any fraction of a tick's length is lost.
	 */
	private int microsecondPerTick;

	public int getTick() {
		return tick;
	}

	public void setTick(int tick) {
		this.tick = tick;
	}

	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	public long getMicrosecond() {
		return microsecond;
	}

	public void setMicrosecond(long microsecond) {
		this.microsecond = microsecond;
	}

	public int getMicrosecondPerTick() {
		return microsecondPerTick;
	}

	public void setMicrosecondPerTick(int microsecondPerTick) {
		this.microsecondPerTick = microsecondPerTick;
	}

	@Override
	public String toString() {
		return "Tempo [tick=" + tick + ", tempo=" + tempo + ", microsecond=" + microsecond
				+ ", microsecondPerTick=" + microsecondPerTick + "]";
	}
}
