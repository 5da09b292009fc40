/*
 * A sheet record with public fields, built from an id. The constructor sets only yp_id; the rest,
 * including the ypadData bytes, stay zero or null until assigned.
 */
package com.lorlenor.entity;

import lib.tan8.entity.BaseEntity;

public class SheetEntity extends BaseEntity {
	private static final long serialVersionUID = -8062197731173094187L;

	public int yp_id;
	public int yp_key_note;

	public String ypad_url, ypad_url2;
	public String yp_title;
	public String yp_key;
	public int yp_page_width, yp_page_height, yp_page_count;
	public int yp_create_time, yp_is_yanyin, yp_is_dadiao;

	public byte[] ypadData;
	public SheetEntity(int id) {
		yp_id = id;
	}
}
