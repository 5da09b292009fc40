/*
 * Mirrors a nested response in which data holds a code string and a Result of public string
 * fields, with no methods; the inner classes are non-static, so each instance belongs to an
 * enclosing one.
 */
package com.evtania.entity;

public class VideoEntity {
	public VideoData data;
	public class VideoData{
		public String code;
		public Result result;
		public class Result{
			public String chapter_name;
			public String fileURL;
			public String videoURL;
			public String tyworkURL;
			public String videotime;
			public String type;
			public String parm1;
			public String ID;
			public String book_name;
			public String share_url;
			public String chapter_pic;
		}
	}
}
