/*
 * Receives sheet ids as strings; GetYpTask reports downloads and successful parses.
 */
package com.ralvora.piano.yp;

/**
 * 管理琴谱的管理类。 归档琴谱的历史记录、下载数据
 * 
 * 
 */
public interface PianoSheetManager {

	boolean addHistory(String yp_id);

	boolean addToDownload(String yp_id);

}
