package com.ralvora.piano.xxjapi;

/**
 * 当在数据到达时候，直接调用该回调，输出数据。
 * 
 * 
 */
public interface XueXiJiDelegate {
	/**
	 * 学习机数据
	 * 
	 * @param data
	 */
	void xueXiJi_setMsg(String data);

	/**
	 * 连接上的学习机IP地址
	 * 
	 * @param data
	 */
	void xueXiJi_setIP(String data);
}
