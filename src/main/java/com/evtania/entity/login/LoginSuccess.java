/*
 * Public fields for a successful login: MAC algorithm, key and access token.
 */
package com.evtania.entity.login;

public class LoginSuccess {
	public String macAlgorithm;
	public String macKey;
	public String accessToken;
}
