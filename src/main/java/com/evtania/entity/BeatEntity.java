package com.evtania.entity;

import com.evtania.confusion.entity.TanRect;

import java.util.ArrayList;

import org.cocos2dx.entity.GuitarLight;

/**
 * 
 * 说明：节拍
 */
public class BeatEntity {

	/** 节属于第几页 */
	public int pageIndex;
	/** 节索引 */
	public int beatIndex;
	/** 光标 */
	public int cursor;
	/** 节起始时间 */
	public int beginTick;
	/** 节时长 */
	public int tickDuration;
	/** 光标区域 */
	public TanRect cursorRect;
	/** 点击节区域 */
	public TanRect touchRect;
	/** 下落线 */
	public ArrayList<GuitarLight> lights;
}
