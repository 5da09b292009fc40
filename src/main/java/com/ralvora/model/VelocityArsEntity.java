/*
 * Three string values that Gson fills by matching JSON keys to field names.
 */
package com.ralvora.model;

import lib.tan8.entity.BaseEntity;

public class VelocityArsEntity extends BaseEntity {
	
	private static final long serialVersionUID = 1L;

	public String xxj;
	
	public String ams;
	
	public String bsm;
}
