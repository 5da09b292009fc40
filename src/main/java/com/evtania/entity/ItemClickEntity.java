/*
 * Models a response carrying an int code, a list of item records and one extra center_button
 * record, all of the ItemClickResultEntity shape. Each record holds display text and images, a VIP
 * flag, a user attachment and BannerData jump targets for the record and for two buttons. The two
 * button flags and the VIP flag are stored as strings and turned into booleans by their getters,
 * while the other fields pass through unchanged.
 */
package com.evtania.entity;

import android.text.TextUtils;

import java.util.List;

import lib.tan8.entity.BaseEntity;

/**
 * 首页fragment的banner中3个图片的点击事件请求
 */
public class ItemClickEntity extends BaseEntity {
    private ItemClickDataEntity data;

    public ItemClickDataEntity getData() {
        return data;
    }

    public void setData(ItemClickDataEntity data) {
        this.data = data;
    }

    /**
     * Inner class, so building one in code needs an enclosing instance, e.g. entity.new
     * ItemClickDataEntity().
     */
    public class ItemClickDataEntity {
        private int code;
        private List<ItemClickResultEntity> result;
        /**
         * The same record type as the list items, but held apart from result.
         */
        private ItemClickResultEntity center_button;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setResult(List<ItemClickResultEntity> result) {
            this.result = result;
        }

        public ItemClickResultEntity getCenter_button() {
            return center_button;
        }

        public void setCenter_button(ItemClickResultEntity center_button) {
            this.center_button = center_button;
        }

        /**
         * Returns the list itself, or null when no result was set.
         */
        public List<ItemClickResultEntity> getResult() {
            return result;
        }
    }

    /**
     * Inner class of ItemClickEntity, so each instance keeps a reference to the outer entity.
     */
    public class ItemClickResultEntity {
        private String title;
        private String image_url;
        private String flag_webplay;
        private String id;
        private String isvip;
        /**
         * Its type comes from FollowAndFunsEntity, and it is stored and returned as given.
         */
        private FollowAndFunsEntity.UserAttachment nameDic;
        // 右面找想要的和声或吉他谱
        private String label_1_text;
        private String image_1_url;
        private String label_2_text;
        private String label_3_text;
        private String label_4_text;
        private String label_5_text;
        /**
         * jumpEvent_1 has a getter but no setter here, unlike jumpEvent.
         */
        private BannerData jumpEvent_1;
        private BannerData jumpEvent;

        // 左面两个按钮
        private String button_1_hidden = "0";
        /**
         * Both button fields default to "0", which the boolean getters read as true when no other
         * value is set.
         */
        private String button_2_hidden = "0";
        private BannerData button_1_jumpEvent;
        private BannerData button_2_jumpEvent;

        // 右面找想要的和声或吉他谱
        public BannerData getJumpEvent_1() {
            return jumpEvent_1;
        }

        public BannerData getJumpEvent() {
            return jumpEvent;
        }

        public void setJumpEvent(BannerData jumpEvent) {
            this.jumpEvent = jumpEvent;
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

        public String getImage_1_url() {
            return image_1_url;
        }

        public void setImage_1_url(String image_1_url) {
            this.image_1_url = image_1_url;
        }

        public String getLabel_1_text() {
            return label_1_text;
        }

        public void setLabel_1_text(String label_1_text) {
            this.label_1_text = label_1_text;
        }

        public boolean getIsvipyp() {
            // True only for the exact text "1". TextUtils.equals accepts null, so null, "0" and "
            // 1" all give false.
            return TextUtils.equals("1", isvip);// 1是VIP id
        }

        /**
         * The parameter name differs from the field, but this sets isvip, which getIsvipyp reads.
         */
        public void setIsvip(String isvipyp) {
            this.isvip = isvipyp;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFlag_webplay() {
            return flag_webplay;
        }

        public void setFlag_webplay(String flag_webplay) {
            this.flag_webplay = flag_webplay;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Takes the raw text; the conversion to a boolean happens only in getButton_1_hidden.
         */
        public void setButton_1_hidden(String button_1_hidden) {
            this.button_1_hidden = button_1_hidden;
        }

        public void setButton_2_hidden(String button_2_hidden) {
            this.button_2_hidden = button_2_hidden;
        }

        public boolean getButton_1_hidden() {
            try {
                // Returns true for null or for any text that parses to 0, e.g. "0" or "00". "2"
                // gives false, and text that fails to parse, such as "" or "abc", lands in the
                // catch and gives false.
                return button_1_hidden == null || Integer.parseInt(button_1_hidden) == 0;
            } catch (Exception e) {

            }
            return false;
        }

        public boolean getButton_2_hidden() {
            try {
                // Same rule as getButton_1_hidden, applied to button_2_hidden.
                return button_2_hidden == null || Integer.parseInt(button_2_hidden) == 0;
            } catch (Exception e) {

            }
            return false;
        }

        public BannerData getButton_1_jumpEvent() {
            return button_1_jumpEvent;
        }

        public void setButton_1_jumpEvent(BannerData button_1_jumpEvent) {
            this.button_1_jumpEvent = button_1_jumpEvent;
        }

        public BannerData getButton_2_jumpEvent() {
            return button_2_jumpEvent;
        }

        public void setButton_2_jumpEvent(BannerData button_2_jumpEvent) {
            this.button_2_jumpEvent = button_2_jumpEvent;
        }

        public void setLabel_5_text(String label_5_text) {
            this.label_5_text = label_5_text;
        }

        public String getLabel_5_text() {
            return label_5_text;
        }

        public FollowAndFunsEntity.UserAttachment getNameDic() {
            return nameDic;
        }

        public void setNameDic(FollowAndFunsEntity.UserAttachment nameDic) {
            this.nameDic = nameDic;
        }
    }
}
