/*
 * Public error code and message fields for a failed login.
 */
package com.evtania.entity.login;

public class LoginFail {
	public int errorCode;
	public String errorMessage;
}
