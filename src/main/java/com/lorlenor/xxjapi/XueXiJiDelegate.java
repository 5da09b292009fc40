/*
 * Receives the found device address and status messages from XueXiJi.
 */
package com.lorlenor.xxjapi;

public interface XueXiJiDelegate {
	public void xueXiJi_setIP(String ip);
	public void xueXiJi_setMsg(String msg);
}
