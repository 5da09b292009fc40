/*
 * Holds a parsed score-header response as a chain of plain holders. The outer entity keeps a data
 * object, which keeps a status code string and a result. The result keeps image URLs, label texts,
 * flag strings, BannerData jump targets and an AuthorAttribute. Flags are stored as the raw
 * strings received and become booleans only inside their getters, each with its own rule. The
 * nested classes are inner, not static, so creating one in code needs an instance of the enclosing
 * class.
 */
package com.evtania.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 曲谱信息head实体类
 */
public class YPInfoHeaderEntity extends BaseEntity{
	/**
	 * header实体
	 */
	private YPInfoHeaderDataEntity data;

	/**
	 * Null until data is set, so callers walking getData().getResult() must check each step for
	 * null.
	 */
	public YPInfoHeaderDataEntity getData() {
		return data;
	}

	public void setData(YPInfoHeaderDataEntity data) {
		this.data = data;
	}


	/**
	 *   曲谱头部全体数据实体
	 */
	public class YPInfoHeaderDataEntity {

		/**
		 * 处理结果状态
		 */
		private String code;

		/**
		 * 曲谱头部实体集合实体化属性
		 */
		private YPInfoHeaderResultEntity result;

		public YPInfoHeaderResultEntity getResult() {
			return result;
		}

		public void setResult(YPInfoHeaderResultEntity result) {
			this.result = result;
		}

		/**
		 * Returned exactly as stored; nothing in this class gives meaning to any particular value.
		 */
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	/**
	 * 曲谱头部实体集合实体化属性
	 */
	public class YPInfoHeaderResultEntity {

		/**
		 * Two image URLs kept as plain strings; nothing here checks their form.
		 */
		private String image_1_url, image_2_url;

		private String label_1_text;

		private String label_2_text;

		private String label_3_text;

		private String label_4_text;

		private String label_5_text;

		private String label_6_text;

		private String label_7_text;

		private String label_9_text;

		private String label_10_text;

		private String label_8_text;

		/**
		 * Raw flag string; read it through getIskalajita, which turns it into a boolean.
		 */
		private String iskalajita;

		/**
		 * Raw flag string; getIsvip turns it into a boolean with a different rule from the one
		 * used for iskalajita.
		 */
		private String isvip;

		/**
		 * 背景jpg
		 */
		private String backgroundImg;

		/**
		 * 列表跳转类型
		 */
		private BannerData jumpEvent;


		private BannerData jumpEvent1;

		private BannerData jumpEvent2;

		private BannerData jumpEvent3;

		private BannerData relevantJumpEvent;

		/**
		 * Nested author object whose getImages builds a URL list from its flag and URL pairs.
		 */
		private AuthorAttribute label_7_Dic;

		public String getLabel_1_text() {
			return label_1_text;
		}

		public void setLabel_1_text(String label_1_text) {
			this.label_1_text = label_1_text;
		}

		public String getLabel_2_text() {
			return label_2_text;
		}

		public void setLabel_2_text(String label_2_text) {
			this.label_2_text = label_2_text;
		}

		public String getLabel_3_text() {
			return label_3_text;
		}

		public void setLabel_3_text(String label_3_text) {
			this.label_3_text = label_3_text;
		}

		public String getLabel_4_text() {
			return label_4_text;
		}

		public void setLabel_4_text(String label_4_text) {
			this.label_4_text = label_4_text;
		}

		public String getLabel_5_text() {
			return label_5_text;
		}

		public void setLabel_5_text(String label_5_text) {
			this.label_5_text = label_5_text;
		}

		public String getLabel_6_text() {
			return label_6_text;
		}

		public void setLabel_6_text(String label_6_text) {
			this.label_6_text = label_6_text;
		}

		public String getLabel_7_text() {
			return label_7_text;
		}

		public void setLabel_7_text(String label_7_text) {
			this.label_7_text = label_7_text;
		}

		public String getLabel_9_text() {
			return label_9_text;
		}

		public void setLabel_9_text(String label_9_text) {
			this.label_9_text = label_9_text;
		}

		public String getLabel_10_text() {
			return label_10_text;
		}

		public void setLabel_10_text(String label_10_text) {
			this.label_10_text = label_10_text;
		}

		public String getLabel_8_text() {
			return label_8_text;
		}

		public void setLabel_8_text(String label_8_text) {
			this.label_8_text = label_8_text;
		}

		public String getImage_1_url() {
			return image_1_url;
		}

		public void setImage_1_url(String image_1_url) {
			this.image_1_url = image_1_url;
		}

		public String getImage_2_url() {
			return image_2_url;
		}

		public void setImage_2_url(String image_2_url) {
			this.image_2_url = image_2_url;
		}

		/**
		 * True only when the stored string is exactly "0". "1", any other text and null all give
		 * false, because TextUtils.equals needs both sides to match and "0" is never null.
		 */
		public boolean getIskalajita() {
			return TextUtils.equals(iskalajita, "0");
		}

		public void setIskalajita(String iskalajita) {
			this.iskalajita = iskalajita;
		}

		/**
		 * True only for the exact string "1". Null is checked first and gives false, and "0",
		 * "true" or " 1" give false as well.
		 */
		public boolean getIsvip() {
			return isvip == null ? false :("1").equals(isvip) ;
		}

		public void setIsvip(String isvip) {
			this.isvip = isvip;
		}

		public String getBackgroundImg() {
			return backgroundImg;
		}

		public void setBackgroundImg(String backgroundImg) {
			this.backgroundImg = backgroundImg;
		}

		public BannerData getJumpEvent() {
			return jumpEvent;
		}

		public void setJumpEvent(BannerData jumpEvent) {
			this.jumpEvent = jumpEvent;
		}

		public BannerData getJumpEvent1() {
			return jumpEvent1;
		}

		public void setJumpEvent1(BannerData jumpEvent1) {
			this.jumpEvent1 = jumpEvent1;
		}

		public BannerData getJumpEvent2() {
			return jumpEvent2;
		}

		public void setJumpEvent2(BannerData jumpEvent2) {
			this.jumpEvent2 = jumpEvent2;
		}

		public BannerData getJumpEvent3() {
			return jumpEvent3;
		}

		public void setJumpEvent3(BannerData jumpEvent3) {
			this.jumpEvent3 = jumpEvent3;
		}

		public BannerData getRelevantJumpEvent() {
			return relevantJumpEvent;
		}

		public void setRelevantJumpEvent(BannerData relevantJumpEvent) {
			this.relevantJumpEvent = relevantJumpEvent;
		}

		public AuthorAttribute getLabel_7_Dic() {
			return label_7_Dic;
		}

		public void setLabel_7_Dic(AuthorAttribute label_7_Dic) {
			this.label_7_Dic = label_7_Dic;
		}
	}

	/**
	 * Three colour channel values kept as strings; no conversion to numbers happens here.
	 */
	public class Color {
		private String R;
		private String G;
		private String B;

		public String getR() {
			return R;
		}
		public void setR(String value) {
			this.R = value;
		}

		public String getG() {
			return G;
		}
		public void setG(String value) {
			this.G = value;
		}

		public String getB() {
			return B;
		}
		public void setB(String value) {
			this.B = value;
		}
	}

	/**
	 * 获取作者作品属性信息
	 */
	public class AuthorAttribute {

		private String webname;

		private String img1;
		private String img1_url;
		private String img2;
		private String img2_url;
		private String img3;
		private String img3_url;
		private String img4;
		private String img4_url;
		private String img5;
		private String img5_url;

		/**
		 * Replaced on every getImages call, so it only ever holds the result of the latest call.
		 */
		private List<String> imageUrl;

		public String getWebname() {
			return webname;
		}

		public void setWebname(String webname) {
			this.webname = webname;
		}

		/**
		 * Uses Boolean.parseBoolean, so only "true" in any letter case gives true, while "1",
		 * "yes" and null give false. getImg2 through getImg5 follow the same rule.
		 */
		public boolean getImg1() {
			return img1 == null ? false : Boolean.parseBoolean(img1);
		}

		public void setImg1(String img1) {
			this.img1 = img1;
		}

		public String getImg1_url() {
			return img1_url;
		}

		public void setImg1_url(String img1_url) {
			this.img1_url = img1_url;
		}

		public boolean getImg2() {
			return img2 == null ? false : Boolean.parseBoolean(img2);
		}

		public void setImg2(String img2) {
			this.img2 = img2;
		}

		public String getImg2_url() {
			return img2_url;
		}

		public void setImg2_url(String img2_url) {
			this.img2_url = img2_url;
		}

		public boolean getImg3() {
			return img3 == null ? false : Boolean.parseBoolean(img3);
		}

		public void setImg3(String img3) {
			this.img3 = img3;
		}

		public String getImg3_url() {
			return img3_url;
		}

		public void setImg3_url(String img3_url) {
			this.img3_url = img3_url;
		}

		public boolean getImg4() {
			return img4 == null ? false : Boolean.parseBoolean(img4);
		}

		public void setImg4(String img4) {
			this.img4 = img4;
		}

		public String getImg4_url() {
			return img4_url;
		}

		public void setImg4_url(String img4_url) {
			this.img4_url = img4_url;
		}

		public boolean getImg5() {
			return img5 == null ? false : Boolean.parseBoolean(img5);
		}

		public void setImg5(String img5) {
			this.img5 = img5;
		}

		public String getImg5_url() {
			return img5_url;
		}

		public void setImg5_url(String img5_url) {
			this.img5_url = img5_url;
		}

		/**
		 * Builds a new list in slot order 1 to 5, adding each URL whose flag getter returns true.
		 * For example, img1 = "true", img2 = "false", img3 = "TRUE" and img4 and img5 null give
		 * [img1_url, img3_url]. A set flag with a null URL still adds null. Lists returned earlier
		 * are left untouched, because the field is replaced, not cleared.
		 */
		public List<String> getImages(){

			imageUrl = new ArrayList<>();
			if(getImg1())
			{
				imageUrl.add(img1_url);
			}
			if(getImg2()){

				imageUrl.add(img2_url);
			}
			if(getImg3()){

				imageUrl.add(img3_url);
			}
			if(getImg4()){

				imageUrl.add(img4_url);

			}
			if(getImg5()){

				imageUrl.add(img5_url);

			}
			return imageUrl;

		}
	}}
