/*
 * Holds a status string and an image for each of four VIP kinds, and collects the images of the
 * kinds whose status counts as true.
 */
package lib.tan8.entity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.StringUtil;

public class AllVipStatus extends BaseEntity {
	
	
	public String svip_status;

	public String svip_img;

	public String guitar_vip_status;

	public String guitar_vip_img;

	public String ukulele_vip_status;

	public String ukulele_vip_img;

	public String paino_vip_status;

	public String paino_vip_img;

	/**
	 * The checks run in the order svip, paino, guitar, ukulele, which sets the list order. An
	 * image is added when StringUtil.toBoolean accepts its status, even if that image is null.
	 */
	public List<String> getVipImagesUrl(){
		 List<String> list = new ArrayList<>();
		 if (StringUtil.toBoolean(svip_status)) {
			list.add(svip_img);
		}
		 if (StringUtil.toBoolean(paino_vip_status)) {
			list.add(paino_vip_img);
		}
		 if (StringUtil.toBoolean(guitar_vip_status)) {
			list.add(guitar_vip_img);
		}
		 if (StringUtil.toBoolean(ukulele_vip_status)) {
			list.add(ukulele_vip_img);
		}
		 return list;
	}
	

}
