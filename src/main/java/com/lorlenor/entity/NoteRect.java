package com.lorlenor.entity;

public class NoteRect {
	
	public int x1, y1, x2, y2; //矩形
	public int page; //页
	public int section; //小节
	public int track; //轨
	public int[] note; //音符
	public int[] tick; //tick时刻
	/**
	 * count and pos both start at zero; note and tick stay null until assigned.
	 */
	public int count = 0; //音符数
	public int pos = 0; //当前音符数
	public boolean visible;
}
