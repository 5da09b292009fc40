/*
 * Holds public String fields isfree, lastupdate and ypadver, each also reachable through a get/set
 * pair; YpVerModel wraps one VerMode as its data.
 */
package com.lorlenor.entity;

public class VerMode {
	public String isfree, lastupdate;
	public String ypadver;

	public String getIsfree() {
		return isfree;
	}

	public void setIsfree(String isfree) {
		this.isfree = isfree;
	}

	public String getYpadver() {
		return ypadver;
	}

	public void setYpadver(String ypadver) {
		this.ypadver = ypadver;
	}

	public String getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}
}
