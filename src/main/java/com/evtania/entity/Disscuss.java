/*
 * Holds a code string and a list of discussion entries in fields.
 */
package com.evtania.entity;

import java.util.List;

public class Disscuss{
	 public Data data;
	 public static class Data {
	 		String code;
			public List<MusicDiscussEnitity> result;	
		}
}
