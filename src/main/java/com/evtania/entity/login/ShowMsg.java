/*
 * Holds one public message string, with no logic of its own.
 */
package com.evtania.entity.login;

public class ShowMsg {
	//错误输出信息
	public String Msg;
}
