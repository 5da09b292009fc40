/*
 * Holds three boxed Integer values, xxj, bsm and ams, as public fields behind get/set pairs; each
 * stays null until it is set.
 */
package com.lorlenor.entity;

import lib.tan8.entity.BaseEntity;

public class VelocityArsEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

    public Integer xxj,bsm,ams;
    public void setXxj(Integer xxj) {
		this.xxj = xxj;
	}
	public Integer getXxj() {
		return xxj;
	}
	public void setBsm(Integer bsm) {
		this.bsm = bsm;
	}
	public Integer getBsm() {
		return bsm;
	}
	public void setAms(Integer ams) {
		this.ams = ams;
	}
	public Integer getAms() {
		return ams;
	}
}
