/*
 * Holds one banner's image url, event id, four params and some extra descriptive fields, mostly
 * through plain getters and setters. instanceBannerDataByUrl fills the image url, event id and
 * params from a url query string, decoding each value with Base64Decode. clone copies only those
 * six fields into a new instance.
 */
package com.evtania.entity;

import android.content.Context;
import android.text.TextUtils;

import lib.tan8.util.Base64;

/**
 * 
 * 说明：Banner
 */
public class BannerData {
	
	private String image_url;
	private String event_id;
	private String parm1;
	private String parm2;
	private String parm3;
	private String parm4;
	
	
	private String bound_type;
	private String bound_id;
	private String yuepu_type;
	private String name;
	private String id;
	
	/**
	 * Context is set only through setContext; neither parsing nor clone fills it.
	 */
	private Context context;
	
	
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	
	public String getImage_url() {
		return image_url;
	}

	public String getParm4() {
		return parm4;
	}

	public void setParm4(String parm4) {
		this.parm4 = parm4;
	}

	public String getParm2() {
		return parm2;
	}

	public void setParm2(String parm2) {
		this.parm2 = parm2;
	}

	public String getParm3() {
		return parm3;
	}

	public void setParm3(String parm3) {
		this.parm3 = parm3;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setParm1(String parm1) {
		this.parm1 = parm1;
	}

	public String getParm1() {
		return parm1;
	}

	public BannerData() {
	}

	@Override
	public String toString() {
		return "BannerData [image_url=" + image_url + ", parm4=" + parm4
				+ ", parm2=" + parm2 + ", parm3=" + parm3 + ", event_id="
				+ event_id + ", parm1=" + parm1 + "]";
	}

	@Override
	public BannerData clone() {
		BannerData data = new BannerData();
		data.setEvent_id(getEvent_id());
		data.setImage_url(image_url);
		data.setParm4(parm4);
		data.setParm1(parm1);
		data.setParm2(parm2);
		data.setParm3(parm3);
		return data;
	}

	/**
	 * Returns a BannerData even for null, empty or query-less urls, with all fields null. Only the
	 * text between the first and second '?' is read and split on '&'. For "x?parm1=A&image_url=B",
	 * A goes to parm1 and B to image_url, each passed through Base64Decode. Pairs with other keys
	 * are ignored, and a later pair with the same key overwrites an earlier one.
	 */
	public static BannerData instanceBannerDataByUrl(String url) {
	
		BannerData bannerData = new BannerData();
		boolean b = TextUtils.isEmpty(url);
		if (!b) {
			if (url.contains("?")) {
				String[] arrayone = url.split("\\?");
				if (arrayone.length > 1) {
					String query = arrayone[1];
					if (query.length() > 0) {
						String[] arraytwo = query.split("&");
						if (arraytwo.length > 0) {
							for (String str : arraytwo) {
								// Keys are matched with contains, and the first matching branch
								// wins. replace then strips every occurrence of the key text from
								// the pair, not only a leading one.
								if (str.contains("event_id=")) {
									String value = str.replace("event_id=",
											"");
									bannerData.event_id = Base64Decode(value);
								} else if (str.contains("parm1=")) {
									String value = str.replace("parm1=", "");
									bannerData.parm1 = Base64Decode(value);
								} else if (str.contains("parm2=")) {
									String value = str.replace("parm2=", "");
									bannerData.parm2 = Base64Decode(value);
								} else if (str.contains("parm3=")) {
									String value = str.replace("parm3=", "");
									bannerData.parm3 = Base64Decode(value);
								} else if (str.contains("parm4=")) {
									String value = str.replace("parm4=", "");
									bannerData.parm4 = Base64Decode(value);
								} else if (str.contains("image_url=")) {
									String value = str.replace("image_url=", "");
									bannerData.image_url = Base64Decode(value);
								}
							}
						}
					}
				}
			}
		}
		return bannerData;
	}
	
	/**
	 * Null or empty input is returned unchanged. Otherwise the bytes from the library Base64
	 * decode with flag 0 become a String in the platform default charset, and any decode failure
	 * yields an empty string.
	 */
	public static String Base64Decode(String string) {
		String decoded = string;
		if (!TextUtils.isEmpty(string)) {
			try {
				decoded = new String(Base64.decode(string, 0));
			} catch (Exception e) {
				decoded = "";
			}	
		}
		return decoded;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYuepu_type() {
		return yuepu_type;
	}

	public void setYuepu_type(String yuepu_type) {
		this.yuepu_type = yuepu_type;
	}

	public String getBound_id() {
		return bound_id;
	}

	public void setBound_id(String bound_id) {
		this.bound_id = bound_id;
	}

	public String getBound_type() {
		return bound_type;
	}

	public void setBound_type(String bound_type) {
		this.bound_type = bound_type;
	}


	private String stringType;

	public String getStringType() {
		return stringType;
	}

	public void setStringType(String stringType) {
		this.stringType = stringType;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
